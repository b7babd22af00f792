package screen.request.followed

import app.request.RequestListFragment

/**
 * The requests the user follows: the own-requests list with the "followed" filter.
 */
class FollowedRequestFragment : RequestListFragment() {

    override fun onPreViewCreated() {
        super.onPreViewCreated()
        // Set after the base class's own setup in onPreViewCreated, so this filter is the one in
        // force.
        viewModel.filter = "followed"
    }

    companion object {
        fun newInstance() = FollowedRequestFragment()
    }
}
