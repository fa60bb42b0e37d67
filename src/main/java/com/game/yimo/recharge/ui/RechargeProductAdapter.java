/*
 * RecyclerView adapter that draws recharge product cards. submitItems replaces the whole list and
 * redraws every row. setInteractionEnabled is a global switch combined with each item's own flag.
 * bind chooses the background, image padding, subtitle and badge from the item's visual style. It
 * attaches a click that calls the PurchaseListener only for enabled cards. The listener and the
 * switch are read at bind time, so changes reach rows only when they are rebound.
 */
package com.game.yimo.recharge.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.game.yimo.R;

import java.util.ArrayList;
import java.util.List;

public final class RechargeProductAdapter
        extends RecyclerView.Adapter<RechargeProductAdapter.ProductViewHolder> {
    /**
     * Holds its own copy of the element references, so later changes to the caller's list are not
     * seen until the next submit.
     */
    private final List<RechargeUiItem> items = new ArrayList<>();
    private PurchaseListener purchaseListener;
    private boolean interactionEnabled = true;

    public void submitItems(List<RechargeUiItem> newItems) {
        items.clear();
        items.addAll(newItems);
        // Full refresh with no diffing, so every visible row rebinds and no change animations run.
        notifyDataSetChanged();
    }

    /**
     * Rows already bound keep their old click handler until the next notify.
     */
    public void setPurchaseListener(PurchaseListener purchaseListener) {
        this.purchaseListener = purchaseListener;
    }

    public void setInteractionEnabled(boolean interactionEnabled) {
        // Skipping an unchanged value avoids a needless full rebind.
        if (this.interactionEnabled == interactionEnabled) {
            return;
        }
        this.interactionEnabled = interactionEnabled;
        notifyDataSetChanged();
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recharge_product, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    final class ProductViewHolder extends RecyclerView.ViewHolder {
        private final ImageView productImage;
        private final TextView badge;
        private final TextView title;
        private final TextView subtitle;
        private final TextView price;
        private final View disabledOverlay;

        ProductViewHolder(View itemView) {
            super(itemView);
            productImage = itemView.findViewById(R.id.recharge_product_image);
            badge = itemView.findViewById(R.id.recharge_product_badge);
            title = itemView.findViewById(R.id.recharge_product_title);
            subtitle = itemView.findViewById(R.id.recharge_product_subtitle);
            price = itemView.findViewById(R.id.recharge_product_price);
            disabledOverlay = itemView.findViewById(
                    R.id.recharge_product_disabled_overlay);
        }

        void bind(RechargeUiItem item) {
            // A card is clickable only when both the adapter-wide switch and the item allow it.
            boolean enabled = interactionEnabled && item.isEnabled();
            switch (item.getVisualStyle()) {
                case UNLIMITED_PLAY:
                    itemView.setBackgroundResource(
                            R.drawable.recharge_product_unlimited_card_selector);
                    break;
                case TIME:
                    itemView.setBackgroundResource(
                            R.drawable.recharge_product_time_card_selector);
                    break;
                case DEFAULT:
                default:
                    itemView.setBackgroundResource(
                            R.drawable.recharge_product_card_selector);
                    break;
            }
            int imageResId = item.getImageResId();
            // Resource id 0 means no image. INVISIBLE keeps the image's space in the layout, and
            // the padding reset clears any state left on a recycled holder.
            if (imageResId == 0) {
                productImage.setImageDrawable(null);
                productImage.setPadding(0, 0, 0, 0);
                productImage.setVisibility(View.INVISIBLE);
            } else {
                // Only DEFAULT cards inset the image, using px_18. The other styles draw it edge
                // to edge.
                int imagePadding = itemView.getResources().getDimensionPixelSize(
                        item.getVisualStyle() == RechargeProductVisualStyle.DEFAULT
                                ? R.dimen.px_18
                                : R.dimen.px_0);
                productImage.setPadding(imagePadding, imagePadding,
                        imagePadding, imagePadding);
                productImage.setImageResource(imageResId);
                productImage.setVisibility(View.VISIBLE);
            }
            title.setText(item.getTitle());
            price.setText(item.getPrice());
            CharSequence subtitleText = item.getSubtitle();
            // The style overrides the item's subtitle. UNLIMITED_PLAY shows a fixed string, TIME
            // shows none, and DEFAULT uses the item's own text.
            if (item.getVisualStyle() == RechargeProductVisualStyle.UNLIMITED_PLAY) {
                subtitleText = itemView.getContext()
                        .getText(R.string.recharge_unlimited_time);
            } else if (item.getVisualStyle() == RechargeProductVisualStyle.TIME) {
                subtitleText = null;
            }
            subtitle.setText(subtitleText);
            boolean unlimitedSubtitle = item.getVisualStyle()
                    == RechargeProductVisualStyle.UNLIMITED_PLAY;
            // Background and color are set in both branches because a recycled view would
            // otherwise keep the previous card's style.
            subtitle.setBackgroundResource(unlimitedSubtitle
                    ? R.drawable.recharge_product_subtitle_badge_bg
                    : android.R.color.transparent);
            subtitle.setTextColor(ContextCompat.getColor(itemView.getContext(),
                    unlimitedSubtitle
                            ? R.color.white
                            : R.color.recharge_text_secondary));
            // An empty subtitle turns INVISIBLE and keeps its height. An empty badge below turns
            // GONE and collapses.
            subtitle.setVisibility(TextUtils.isEmpty(subtitleText)
                    ? View.INVISIBLE
                    : View.VISIBLE);
            CharSequence badgeText = item.getBadge();
            // Badges appear only on DEFAULT cards, whatever the item supplies.
            if (item.getVisualStyle() != RechargeProductVisualStyle.DEFAULT) {
                badgeText = null;
            }
            badge.setText(badgeText);
            badge.setVisibility(TextUtils.isEmpty(badgeText)
                    ? View.GONE
                    : View.VISIBLE);
            itemView.setEnabled(enabled);
            itemView.setClickable(enabled);
            // Disabled cards are dimmed to 62% opacity and covered by the overlay.
            itemView.setAlpha(enabled ? 1.0f : 0.62f);
            disabledOverlay.setVisibility(enabled ? View.GONE : View.VISIBLE);
            // A null listener clears any click handler from a recycled view. The lambda captures
            // this item, so the click reports the item that was bound.
            itemView.setOnClickListener(enabled && purchaseListener != null
                    ? view -> purchaseListener.onPurchase(item)
                    : null);
        }
    }
}
