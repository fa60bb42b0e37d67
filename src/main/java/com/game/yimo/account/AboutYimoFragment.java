/*
 * Shows an about page whose taps are handed to the hosting activity, which must implement Host.
 * onAttach takes the activity as host and onDetach clears it, so every click path checks for null
 * before calling it. onViewCreated fills in the version line and the ICP text, then wires the back
 * button and six link rows to host callbacks, each row tagged with an AboutLink value.
 */
package com.game.yimo.account;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.game.yimo.R;
import com.game.yimo.ui.AdaptiveLayoutInflater;

public final class AboutYimoFragment extends Fragment {
    /**
     * Identifies which about row was tapped; the host decides what each value opens.
     */
    public enum AboutLink {
        USER_AGREEMENT,
        PRIVACY_POLICY,
        CHILDREN_PRIVACY_POLICY,
        THIRD_PARTY_SHARING_LIST,
        PERSONAL_INFORMATION_COLLECTION_LIST,
        ICP_RECORD
    }

    public interface Host {
        void onAboutPageBack();

        void onOpenAboutLink(@NonNull AboutLink link);

        /**
         * Text for the ICP row; an empty result makes the page fall back to a string resource
         * instead.
         */
        @NonNull
        String getIcpFilingNumber();
    }

    private Host host;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Fails at attach time, so a host that cannot take callbacks shows up at once rather than
        // as taps that do nothing.
        if (!(context instanceof Host)) {
            throw new IllegalStateException(context.getClass().getName()
                    + " must implement AboutYimoFragment.Host");
        }
        host = (Host) context;
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return AdaptiveLayoutInflater.stable(inflater)
                .inflate(R.layout.fragment_about_yimo, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.about_version))
                .setText(getString(R.string.account_current_version, "1.1.0"));
        TextView icpRecord = view.findViewById(R.id.about_icp_record);
        // With no host attached the empty string selects the resource fallback below.
        String icp = host == null ? "" : host.getIcpFilingNumber();
        icpRecord.setText(TextUtils.isEmpty(icp)
                ? getString(R.string.account_icp_record) : icp);
        view.findViewById(R.id.account_back_button).setOnClickListener(v -> dispatchBack());
        bindLink(view, R.id.about_user_agreement, AboutLink.USER_AGREEMENT);
        bindLink(view, R.id.about_privacy_policy, AboutLink.PRIVACY_POLICY);
        bindLink(view, R.id.about_children_privacy_policy, AboutLink.CHILDREN_PRIVACY_POLICY);
        bindLink(view, R.id.about_third_party_sharing_list, AboutLink.THIRD_PARTY_SHARING_LIST);
        bindLink(view, R.id.about_personal_information_collection_list,
                AboutLink.PERSONAL_INFORMATION_COLLECTION_LIST);
        bindLink(view, R.id.about_icp_record, AboutLink.ICP_RECORD);
        // The ICP row went through bindLink, which set the underline flag; clearing it here, after
        // that call, keeps the row clickable but drawn without an underline.
        icpRecord.setPaintFlags(icpRecord.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * Underlines the row so it reads as a link and routes taps to host.onOpenAboutLink with the
     * given value; taps after detach are dropped. The id must name a TextView in this layout, or
     * findViewById returns null and this throws.
     */
    private void bindLink(@NonNull View root, int viewId, @NonNull AboutLink link) {
        TextView item = root.findViewById(viewId);
        item.setPaintFlags(item.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        item.setOnClickListener(v -> {
            if (host != null) {
                host.onOpenAboutLink(link);
            }
        });
    }

    private void dispatchBack() {
        if (host != null) {
            host.onAboutPageBack();
        }
    }

    @Override
    public void onDetach() {
        // Turns later callbacks into no-ops and drops the reference to the detached activity.
        host = null;
        super.onDetach();
    }
}
