/*
 * Inflates each listed view binding under Robolectric, then checks every public view field: it
 * must not be null, and it must be the exact view its id finds under the root. Each view's id is
 * then cleared for a moment and bind is run again, which must throw a NullPointerException naming
 * that id. The static inflate and bind methods and the fields are reached by reflection, so
 * BINDINGS is the only list to extend.
 */
package com.obrerix.joyslipstream.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.view.LayoutInflater;
import android.view.View;

import androidx.viewbinding.ViewBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** Each binding inflates its layout and binds every view, or names the id that is missing. */
@RunWith(RobolectricTestRunner.class)
public class ViewBindingsTest {
    /**
     * A binding class left out of this array is not checked.
     */
    private static final Class<?>[] BINDINGS = {ActivityDispPhotoBinding.class, ActivityDispVideoJhBinding.class,
            ActivityFirstBinding.class, ActivityGalleryBinding.class, ActivityGridBinding.class,
            ActivityHelpBinding.class, ActivityPlayBinding.class, ActivityRockerSettingActivitiyBinding.class,
            LoadingDialogBinding.class, MyGridNodeBinding.class};

    @Test
    public void eachBindingInflatesAndBindsOrNamesTheMissingId() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        for (Class<?> type : BINDINGS) {
            ViewBinding binding = (ViewBinding) type.getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
            View root = binding.getRoot();
            Method bind = type.getMethod("bind", View.class);
            for (Field field : type.getFields()) {
                View view = (View) field.get(binding);
                String where = type.getSimpleName() + "." + field.getName();
                assertNotNull(where, view);
                if (view == root) continue;
                int id = view.getId();
                // assertSame also catches a duplicate id: if another view with the same id comes
                // first, findViewById returns that one instead.
                assertSame(where, view, root.findViewById(id));
                // the same layout without this view's id: bind names that id
                view.setId(View.NO_ID);
                try {
                    // bind looks up the same ids again, and the cleared one is now missing.
                    bind.invoke(null, root);
                    fail(where + " bound without its view");
                } catch (InvocationTargetException e) {
                    // Reflection wraps what bind threw in an InvocationTargetException, so the
                    // cause is what gets checked.
                    assertEquals(where, NullPointerException.class, e.getCause().getClass());
                    assertEquals("Missing required view with ID: " + root.getResources().getResourceName(id),
                            e.getCause().getMessage());
                }
                // Restoring the id matters: otherwise the next field's bind would fail on this
                // earlier id, and the message check would fail.
                view.setId(id);
            }
        }
    }
}
