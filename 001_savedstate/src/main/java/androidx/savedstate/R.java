package androidx.savedstate;

/**
 * Resource ids for androidx.savedstate.
 *
 * <p>{@code id.view_tree_saved_state_registry_owner} is the tag key under which
 * a view tree's saved state registry owner is stored. The id must be non-zero
 * so {@code View.setTag(int, Object)} accepts it.
 */
public final class R {
    private R() {}

    public static final class id {
        private id() {}
        public static final int view_tree_saved_state_registry_owner = 0x7f09034c;
    }
}
