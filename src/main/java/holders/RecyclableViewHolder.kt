package holders

/** A row whose adapter lets go of what it bound when its screen goes. */
interface RecyclableViewHolder
