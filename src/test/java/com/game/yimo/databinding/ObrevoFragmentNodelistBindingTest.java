/*
 * Checks that ObrevoFragmentNodelistBindingImpl, built directly over an inflated
 * obrevo_fragment_nodelist root, maps each id to its field.
 */
package com.game.yimo.databinding;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;
import android.view.View;


import com.game.yimo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ObrevoFragmentNodelistBindingTest {

    @Test
    public void bindingMapsTheViewsOfItsLayout() {
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.obrevo_fragment_nodelist, null, false);

        // The binding is built directly from the inflated root with a null component instead of
        // through an inflate helper.
        ObrevoFragmentNodelistBinding binding = new ObrevoFragmentNodelistBindingImpl(null, root);

        assertSame(root, binding.getRoot());
        assertSame(root.findViewById(R.id.title_tv), binding.titleTv);
        assertSame(root.findViewById(R.id.iv_close), binding.ivClose);
        assertSame(root.findViewById(R.id.node_recy), binding.nodeRecy);
        // The root's layout tag is consumed; the binding now hangs on the root under its own key.
        assertNull(root.getTag());
        // The binding can be found again from the root through the data binding library's own tag
        // id.
        assertSame(binding, root.getTag(androidx.databinding.library.R.id.dataBinding));
    }
}
