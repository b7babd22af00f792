/*
 * Wraps the given provider list by reference, with no copy or null check.
 */
package app.user;

import java.util.List;

public final class ProviderInfoList {
    public final List providers;


    public ProviderInfoList(List providers) {
        this.providers = providers;
    }
}
