package androidx.databinding;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.MutableLiveData;

import com.game.yimo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ViewDataBindingTest {

    private final MutableLiveData<String> title = new MutableLiveData<>("first");
    private final Owner owner = new Owner();
    private TitleBinding binding;

    @Before
    public void setUp() {
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.obrevo_fragment_nodelist, null, false);
        binding = new TitleBinding(root);
        binding.setLifecycleOwner(owner);
    }

    @Test
    public void liveDataChangeRebindsWhileTheOwnerIsStarted() {
        owner.registry.setCurrentState(Lifecycle.State.STARTED);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("first", binding.titleTv.getText().toString());

        owner.registry.setCurrentState(Lifecycle.State.CREATED);
        title.setValue("second");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("first", binding.titleTv.getText().toString());

        owner.registry.setCurrentState(Lifecycle.State.STARTED);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("second", binding.titleTv.getText().toString());
    }

    @Test
    public void unbindStopsRebinding() {
        owner.registry.setCurrentState(Lifecycle.State.RESUMED);
        shadowOf(Looper.getMainLooper()).idle();

        binding.unbind();
        title.setValue("second");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("first", binding.titleTv.getText().toString());
    }

    private static final class Owner implements LifecycleOwner {
        final LifecycleRegistry registry = new LifecycleRegistry(this);

        @NonNull
        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }

    /** Shaped like the compiler's output for a layout whose title shows a LiveData. */
    private final class TitleBinding extends ViewDataBinding {
        final TextView titleTv;
        private long mDirtyFlags;

        TitleBinding(View root) {
            this(root, mapBindings(null, root, 2, null, ids()));
        }

        private TitleBinding(View root, Object[] bindings) {
            super(null, root, 1);
            titleTv = (TextView) bindings[1];
            setRootTag(root);
            invalidateAll();
        }

        private static android.util.SparseIntArray ids() {
            android.util.SparseIntArray ids = new android.util.SparseIntArray();
            ids.put(R.id.title_tv, 1);
            return ids;
        }

        @Override
        public boolean setVariable(int variableId, Object value) {
            return false;
        }

        @Override
        public void invalidateAll() {
            synchronized (this) {
                mDirtyFlags = 0x2L;
            }
            requestRebind();
        }

        @Override
        public boolean hasPendingBindings() {
            synchronized (this) {
                return mDirtyFlags != 0;
            }
        }

        @Override
        protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }

        @Override
        protected void executeBindings() {
            synchronized (this) {
                mDirtyFlags = 0;
            }
            updateLiveDataRegistration(0, title);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(titleTv, title.getValue());
        }
    }
}
