package androidx.savedstate;

import static org.junit.Assert.assertSame;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SavedStateIdTest {

    /** The id is a tag key the Android host accepts (an id of the app's package, not 0 or a framework id). */
    @Test
    public void idKeysAViewTag() {
        View view = new View(RuntimeEnvironment.getApplication());
        Object owner = new Object();
        // setTag(int, Object) throws for a key that is not an id of the app's package, so the put
        // alone proves the id is usable.
        view.setTag(R.id.view_tree_saved_state_registry_owner, owner);
        assertSame(owner, view.getTag(R.id.view_tree_saved_state_registry_owner));
    }
}
