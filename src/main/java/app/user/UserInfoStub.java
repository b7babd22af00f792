/*
 * Declares a final subclass of auth.BaseUserInfoStub that adds no members.
 */
package app.user;

public final class UserInfoStub extends auth.BaseUserInfoStub {
}
