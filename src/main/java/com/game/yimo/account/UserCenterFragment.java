/*
 * Presents the account page for the hosting activity, which must implement Host. Taps on the back
 * button and the three entry rows go to the matching host callback and are dropped while the
 * fragment is detached. The avatar is bound once in onViewCreated, but the passport line is
 * refreshed in every onResume, so it shows the current value from FPXAccountInfo each time the
 * page comes back to the front.
 */
package com.game.yimo.account;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.game.yimo.R;
import com.game.yimo.ui.AdaptiveLayoutInflater;
import com.game.yimo.utils.ApplicationIconBinder;
import com.game.yimo.xsdk.FPXAccountInfo;

public final class UserCenterFragment extends Fragment {
    public interface Host {
        void onAccountPageBack();

        void onOpenSdkUserCenter();

        void onOpenCustomerService();

        void onOpenAboutYimo();

        @androidx.annotation.NonNull
        String getChannelUid();
    }

    private Host host;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Fails at attach time, so a host that cannot take callbacks shows up at once.
        if (!(context instanceof Host)) {
            throw new IllegalStateException(context.getClass().getName()
                    + " must implement UserCenterFragment.Host");
        }
        host = (Host) context;
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return AdaptiveLayoutInflater.stable(inflater)
                .inflate(R.layout.fragment_user_center, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ApplicationIconBinder.bind((ImageView) view.findViewById(R.id.account_avatar_image));
        view.findViewById(R.id.account_back_button).setOnClickListener(v -> dispatchBack());
        view.findViewById(R.id.account_user_center_entry).setOnClickListener(v -> {
            if (host != null) {
                host.onOpenSdkUserCenter();
            }
        });
        view.findViewById(R.id.account_customer_service_entry).setOnClickListener(v -> {
            if (host != null) {
                host.onOpenCustomerService();
            }
        });
        view.findViewById(R.id.account_about_entry).setOnClickListener(v -> {
            if (host != null) {
                host.onOpenAboutYimo();
            }
        });
    }

    /**
     * Shows the masked social id, or a placeholder string resource when readMaskedSocialId returns
     * null; an empty string is shown as it is.
     */
    private void showAccountDisplayId(@NonNull View root) {
        TextView passport = root.findViewById(R.id.account_passport_id);
        String socialId = FPXAccountInfo.readMaskedSocialId();
        if (socialId == null) {
            passport.setText(R.string.main_passport_id);
        } else {
            passport.setText(socialId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        View root = getView();
        // getView is nullable, so the refresh only runs when a view exists.
        if (root != null) {
            showAccountDisplayId(root);
        }
    }

    private void dispatchBack() {
        if (host != null) {
            host.onAccountPageBack();
        }
    }

    @Override
    public void onDetach() {
        // Later taps become no-ops and the detached activity is no longer referenced.
        host = null;
        super.onDetach();
    }
}
