/*
 * Shows a list of announcement content items in a RecyclerView, as either a text row or an image
 * row. Text rows use subtitle or body styling and get their text from the rich-text renderer,
 * whose link taps go to the LinkOpener. Image rows start hidden at zero height and ask the shared
 * AnnouncementImageLoader for the item's URL. Once the bitmap arrives and the view's tag still
 * matches that URL, the row's height animates open to a size taken from the bitmap's aspect ratio.
 * Recycling clears text and link handling, or cancels the pending load and animation.
 */
package com.game.yimo.announcement.ui;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.game.yimo.R;
import com.game.yimo.announcement.model.AnnouncementContentItem;
import com.game.yimo.announcement.richtext.AnnouncementRichTextRenderer;

import java.util.ArrayList;
import java.util.List;

final class AnnouncementContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    interface LinkOpener {
        void open(@NonNull String link);
    }

    /**
     * Subtitles get their own view type but share the text layout, because onCreateViewHolder only
     * checks for VIEW_IMAGE; the styling differs at bind time.
     */
    private static final int VIEW_TEXT = 0;
    private static final int VIEW_SUBTITLE = 1;
    private static final int VIEW_IMAGE = 2;

    private final AnnouncementImageLoader imageLoader;
    private final LinkOpener linkOpener;
    private final AnnouncementRichTextRenderer richTextRenderer = new AnnouncementRichTextRenderer();
    /**
     * Built once from linkOpener, so every text bind passes the same handler object.
     */
    private final AnnouncementRichTextRenderer.LinkHandler richTextLinkHandler;
    private final List<AnnouncementContentItem> items = new ArrayList<>();

    AnnouncementContentAdapter(@NonNull AnnouncementImageLoader imageLoader, @NonNull LinkOpener linkOpener) {
        this.imageLoader = imageLoader;
        this.linkOpener = linkOpener;
        richTextLinkHandler = linkOpener::open;
    }

    /**
     * Copies the references into the adapter's own list, so later structural changes to the
     * caller's list do not reach it; null leaves the adapter empty.
     */
    void setItems(@Nullable List<AnnouncementContentItem> contentItems) {
        items.clear();
        if (contentItems != null) {
            items.addAll(contentItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // IMAGE and LARGE_IMAGE both map to VIEW_IMAGE, and any other type falls back to
        // VIEW_TEXT.
        AnnouncementContentItem.Type type = items.get(position).getType();
        if (type == AnnouncementContentItem.Type.SUBTITLE) {
            return VIEW_SUBTITLE;
        }
        return type == AnnouncementContentItem.Type.IMAGE ||
                type == AnnouncementContentItem.Type.LARGE_IMAGE ? VIEW_IMAGE : VIEW_TEXT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_IMAGE) {
            return new ImageHolder(inflater.inflate(R.layout.item_announcement_image, parent, false));
        }
        return new TextHolder(inflater.inflate(R.layout.item_announcement_text, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AnnouncementContentItem item = items.get(position);
        // Holder class follows getItemViewType, so every non-image position gets a TextHolder and
        // the cast below holds.
        if (holder instanceof ImageHolder) {
            ((ImageHolder) holder).bind(imageLoader, item);
            return;
        }
        TextView textView = ((TextHolder) holder).text;
        boolean subtitle = item.getType() == AnnouncementContentItem.Type.SUBTITLE;
        // Size and typeface are set on every bind because a TextHolder may be reused between
        // subtitle and body rows: 18sp bold or 15sp normal.
        textView.setTextSize(subtitle ? 18F : 15F);
        textView.setTypeface(null, subtitle ? Typeface.BOLD : Typeface.NORMAL);
        textView.setText(richTextRenderer.render(item.getValue(), textView, richTextLinkHandler));
        // LinkMovementMethod lets the clickable spans from the renderer receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setLinksClickable(true);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof ImageHolder) {
            ((ImageHolder) holder).recycle(imageLoader);
        } else if (holder instanceof TextHolder) {
            // Dropping the text and movement method keeps the pooled view from holding the old
            // spans and their link handler.
            TextView textView = ((TextHolder) holder).text;
            textView.setText(null);
            textView.setMovementMethod(null);
            textView.setLinksClickable(false);
        }
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private static final class TextHolder extends RecyclerView.ViewHolder {
        private final TextView text;

        private TextHolder(@NonNull View view) {
            super(view);
            text = view.findViewById(R.id.announcement_content_text);
        }
    }

    private static final class ImageHolder extends RecyclerView.ViewHolder {
        private final ImageView image;
        /**
         * Set by reveal and set back to null only by cancelAnimation.
         */
        private ValueAnimator heightAnimator;

        private ImageHolder(@NonNull View view) {
            super(view);
            image = view.findViewById(R.id.announcement_content_image);
        }

        private void bind(AnnouncementImageLoader imageLoader, AnnouncementContentItem item) {
            // A still-running animator from the previous item would keep writing its height over
            // the reset below, so it is cancelled first.
            cancelAnimation();
            boolean large = item.getType() == AnnouncementContentItem.Type.LARGE_IMAGE;
            int sidePadding = large ? 0 : dp(image, 22);
            image.setPadding(sidePadding, 0, sidePadding, 0);
            // The row stays collapsed until a bitmap arrives; a disallowed or failed URL leaves it
            // at zero height.
            image.setVisibility(View.GONE);
            setHeight(0);
            String expectedUrl = item.getValue();
            // The loader tags the view with the URL and clears the tag on cancel, so this check
            // drops results after a rebind or recycle. Posting also defers the cache-hit path,
            // which calls back synchronously.
            imageLoader.load(image, expectedUrl, bitmap -> image.post(() -> {
                if (expectedUrl.equals(image.getTag())) {
                    reveal(bitmap, large);
                }
            }));
        }

        private void reveal(Bitmap bitmap, boolean large) {
            int width = image.getWidth();
            // Before the first layout the image width can be 0, so the parent's width is used;
            // padding is then removed to get the content width.
            if (width <= 0 && image.getParent() instanceof View) {
                width = ((View) image.getParent()).getWidth();
            }
            width = Math.max(0, width - image.getPaddingLeft() - image.getPaddingRight());
            // If no width is known yet, the reveal retries on the next main-thread turn.
            if (width <= 0) {
                image.post(() -> reveal(bitmap, large));
                return;
            }
            // Height-to-width ratio, with 0.56 when the bitmap width is 0. Example at density 1: a
            // 1000x500 bitmap in 300px gives 0.5, so 150px, which lies between 90dp and 320dp and
            // stays 150 (a large image's cap is 420dp).
            float ratio = bitmap.getWidth() > 0 ? bitmap.getHeight() / (float) bitmap.getWidth() : 0.56F;
            int maximum = Math.min(dp(image, large ? 420 : 320), Math.max(dp(image, 90), Math.round(width * ratio)));
            int[] heights = new int[]{0, maximum};
            image.setVisibility(View.VISIBLE);
            setHeight(0);
            // Height goes from 0 to maximum over 200 ms, and each frame is applied through
            // setHeight.
            heightAnimator = ValueAnimator.ofInt(heights);
            heightAnimator.setDuration(200L);
            heightAnimator.addUpdateListener(animation -> setHeight((Integer) animation.getAnimatedValue()));
            heightAnimator.start();
        }

        private void recycle(AnnouncementImageLoader imageLoader) {
            cancelAnimation();
            // Besides the network call, cancel clears the tag, so a late delivery for the old URL
            // fails the check in bind.
            imageLoader.cancel(image);
            image.setImageDrawable(null);
            image.setVisibility(View.GONE);
            setHeight(0);
        }

        private void cancelAnimation() {
            if (heightAnimator != null) {
                heightAnimator.cancel();
                heightAnimator = null;
            }
        }

        private void setHeight(int height) {
            ViewGroup.LayoutParams params = image.getLayoutParams();
            // Skips setLayoutParams, and its layout request, when the height is unchanged.
            if (params.height != height) {
                params.height = height;
                image.setLayoutParams(params);
            }
        }

        /**
         * Converts dp to pixels by density, rounded; e.g. 22dp at density 2.0 gives 44px.
         */
        private static int dp(@NonNull View view, int value) {
            return Math.round(value * view.getResources().getDisplayMetrics().density);
        }
    }
}
