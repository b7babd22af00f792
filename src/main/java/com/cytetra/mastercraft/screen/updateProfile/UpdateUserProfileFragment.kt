/*
 * Edits the signed-in user's profile and avatar, and sends the changes through
 * UpdateProfileViewModel. loadData fills the form from UserSession and registers this fragment as
 * the click listener. setupViews watches the view model's uiState to lock or unlock the form, and
 * leaves the screen when the state reaches DONE. Tapping the avatar or camera icon opens a system
 * image picker. The picked image goes through a square UCrop crop, and the resulting Uri is kept
 * in avatarUri until submit turns it into a File.
 */
package com.cytetra.mastercraft.screen.updateProfile

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.net.toFile
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.base.BaseFragment
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.getAvatar
import com.google.android.material.textfield.TextInputEditText
import com.yalantis.ucrop.UCrop
import constants.ListState
import app.ext.observeFragmentEvents
import app.ext.showToast
import app.image.ImageLoader
import app.session.UserSession
import app.analytics.AnalyticsTracker
import utils.FileUtils
import viewmodel.UpdateProfileViewModel
import java.io.File
import java.util.Date
import app.ext.show
import app.ext.hide
import app.image.ImageBindings

class UpdateUserProfileFragment : BaseFragment(),
    View.OnClickListener {

    private val viewModel: UpdateProfileViewModel by viewModels()

    /**
     * Set only after a crop succeeds. If it stays null, submit passes a null avatar to the view
     * model.
     */
    private var avatarUri: Uri? = null


    override fun getLayoutId(): Int{
        return R.layout.fragment_update_user_profile
    }

    override fun setupViews() {
        // LOADING disables the inputs and swaps the submit label for the spinner. Every other
        // state restores them, so after a non-DONE result the user can edit and retry.
        viewModel.uiState.observe(this) { state ->
            when (state) {
                ListState.LOADING -> {
                    setFormEnabled(false)
                    requireView().findViewById<View>(R.id.progress_bar).show()
                    requireView().findViewById<View>(R.id.text_view_submit).hide()
                }

                else -> {
                    // DONE shows a toast and navigates up before the form is re-enabled.
                    if(state == ListState.DONE) {
                        showSuccessAndExit()
                    }
                    setFormEnabled(true)
                    requireView().findViewById<View>(R.id.progress_bar).hide()
                    requireView().findViewById<View>(R.id.text_view_submit).show()
                }
            }
        }
        viewModel.messages.observeFragmentEvents(this, this)
    }

    override fun loadData() {
        requireView().findViewById<ImageView>(R.id.image_view_back).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.text_view_title).text =
            getString(R.string.title_update_user_profile)
        requireView().findViewById<ImageView>(R.id.icon_camera).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.image_view_avatar).setOnClickListener(this)
        // Everything in this block depends on a session user, including the submit listener. With
        // no user the fields stay empty and the submit button does not react.
        UserSession.current().user?.also { user ->
            requireView().findViewById<TextInputEditText>(R.id.edit_text_display_name).setText(user.displayName)
            requireView().findViewById<TextInputEditText>(R.id.edit_text_username).setText(user.mcUsername)
            requireView().findViewById<TextInputEditText>(R.id.edit_text_realm).setText(user.mcRealm)
            requireView().findViewById<TextInputEditText>(R.id.edit_text_server).setText(user.mcServer)
            ImageBindings.helper.loadUrl(
                ImageLoader.with(requireContext()),
                user.getAvatar(),
                requireView().findViewById(R.id.image_view_avatar)
            )
            requireView().findViewById<RelativeLayout>(R.id.btn_submit).setOnClickListener(this)
        }
    }

    /**
     * Only the submit button and the four text fields are toggled. The avatar and camera views
     * stay clickable while loading.
     */
    private fun setFormEnabled(enabled: Boolean) {
        requireView().findViewById<RelativeLayout>(R.id.btn_submit).isEnabled = enabled
        requireView().findViewById<TextInputEditText>(R.id.edit_text_display_name).isEnabled = enabled
        requireView().findViewById<TextInputEditText>(R.id.edit_text_username).isEnabled = enabled
        requireView().findViewById<TextInputEditText>(R.id.edit_text_realm).isEnabled = enabled
        requireView().findViewById<TextInputEditText>(R.id.edit_text_server).isEnabled = enabled
    }

    private fun pickImage() {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        // Checking for a handler first means a device with no picker gets an alert instead of
        // ActivityNotFoundException.
        if (intent.resolveActivity(requireContext().packageManager) != null) {
            // onActivityResult treats any request code other than UCrop.REQUEST_CROP as a picker
            // result, so this code is not compared there.
            startActivityForResult(
                Intent.createChooser(intent, "Select Picture"),
                4122
            )
        } else {
            showAlertResource(R.string.error_not_found_image_picker)
        }
    }

    private fun submitProfile() {
        AnalyticsTracker.logEvent("up_u_profile_submit_pr")
        val displayName = requireView().findViewById<TextInputEditText>(R.id.edit_text_display_name).text.toString()
        val username = requireView().findViewById<TextInputEditText>(R.id.edit_text_username).text.toString()
        val realm = requireView().findViewById<TextInputEditText>(R.id.edit_text_realm).text.toString()
        val server = requireView().findViewById<TextInputEditText>(R.id.edit_text_server).text.toString()

        // Only the display name is required. Username, realm and server may be submitted empty.
        if (displayName.isNullOrBlank()) {
            showAlertResource(R.string.error_empty_display_name)
            return
        }

        // toFile only accepts file-scheme Uris. A null avatarUri gives a null image, which means
        // no new avatar.
        val image = avatarUri?.toFile()

        viewModel.updateProfile(
            mcUsername = username,
            mcRealm = realm,
            mcServer = server,
            displayName = displayName,
            avatar = image
        )

    }


    private fun showSuccessAndExit() {
        context?.showToast(R.string.message_update_missing_profile_success)
        findNavController().navigateUp()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null result Intent, as from a cancelled picker, ends handling before any branch runs.
        if (data == null) return
        when (resultCode) {
            // The crop error is detected by result code alone, before the request code is looked
            // at.
            UCrop.RESULT_ERROR -> {
                val cropError: Throwable? = UCrop.getError(data)
                cropError?.printStackTrace()
                cropError?.localizedMessage?.let { context?.showToast(it) }
            }

            Activity.RESULT_OK -> when (requestCode) {
                UCrop.REQUEST_CROP -> {
                    // If UCrop returns no output, the previous avatar and preview stay unchanged.
                    val uri = UCrop.getOutput(data)?: return
                    this.avatarUri = uri
                    ImageBindings.helper.loadUri(
                        ImageLoader.with(requireContext()),
                        avatarUri,
                        requireView().findViewById(R.id.image_view_avatar)
                    )
                }

                // Any other request code is handled as a picked image to crop
                else -> {
                    if (data.data != null) {
                        val sourceUri = data.data
                        // For a source ending in "photos/cat.png", the name is "cat.png".
                        // File(it).name drops any directory part. A blank, "." or ".." segment
                        // falls back to a timestamped name such as avatar_<millis>.jpg.
                        val fileName = sourceUri?.lastPathSegment
                            ?.let { File(it).name }
                            ?.takeIf { it.isNotBlank() && it != "." && it != ".." }
                            ?: "avatar_${Date().time}.jpg"
                        val targetFile = FileUtils.createImageFile(requireContext(), fileName)
                        val destinationUri = Uri.fromFile(targetFile)
                        // sourceUri was checked non-null just above. The crop is fixed at 1:1 and
                        // capped at 512x512. Starting it with this fragment routes the result back
                        // here as UCrop.REQUEST_CROP.
                        UCrop.of(sourceUri!!, destinationUri)
                            .withAspectRatio(1f, 1f)
                            .withMaxResultSize(512, 512)
                            .start(requireContext(), this)
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
        // Views are matched by id, and clicks from any other view are ignored.
        when (v?.id) {
            R.id.btn_submit -> {
                submitProfile()
            }

            R.id.image_view_back -> findNavController().navigateUp()
            R.id.icon_camera, R.id.image_view_avatar -> pickImage()
        }
    }
}
