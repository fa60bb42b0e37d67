/*
 * Shows a list of media links as icon-and-label rows in a RecyclerView. The constructor runs each
 * link through Item.from, which asks AnnouncementMediaCatalog for the link's platform and picks a
 * label string and drawable for it. Links with no known platform are dropped, so adapter positions
 * index the filtered items, not the input list. Binding fills the row, sets an accessibility
 * description and sends a tap to the ClickListener with the link's URL.
 */
package com.game.yimo.announcement.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.game.yimo.R;
import com.game.yimo.announcement.model.AnnouncementMediaLink;

import java.util.ArrayList;
import java.util.List;

final class AnnouncementMediaAdapter extends RecyclerView.Adapter<AnnouncementMediaAdapter.Holder> {

    /**
     * Receives the URL of the tapped link exactly as stored on the link; it may be null, so
     * implementations must handle that.
     */
    interface ClickListener {
        void onClick(@Nullable String url);
    }

    /**
     * Pairs a link with the label string and icon chosen for its platform, so binding needs no
     * second catalog lookup.
     */
    private static final class Item {
        private final AnnouncementMediaLink link;
        private final @StringRes int name;
        private final @DrawableRes int icon;

        private Item(AnnouncementMediaLink link, int name, int icon) {
            this.link = link;
            this.name = name;
            this.icon = icon;
        }

        /**
         * Returns null, which makes the constructor skip the link, when the catalog has no
         * platform for the media id; for example, ids 139 and 148 both resolve to OFFICIAL and
         * give the official label and icon. The default branch only matters if Platform gains a
         * constant not listed here.
         */
        @Nullable
        private static Item from(AnnouncementMediaLink link) {
            AnnouncementMediaCatalog.Platform platform = AnnouncementMediaCatalog.fromMediaId(link.getMediaId());
            if (platform == null) {
                return null;
            }
            switch (platform) {
                case OFFICIAL:
                    return new Item(link, R.string.announcement_media_official, R.drawable.announcement_official);
                case WECHAT:
                    return new Item(link, R.string.announcement_media_wechat, R.drawable.announcement_wechat);
                case WEIBO:
                    return new Item(link, R.string.announcement_media_weibo, R.drawable.announcement_weibo);
                case XIAOHONGSHU:
                    return new Item(link, R.string.announcement_media_xiaohongshu, R.drawable.announcement_xiaohongshu);
                case BILIBILI:
                    return new Item(link, R.string.announcement_media_bilibili, R.drawable.announcement_bilibili);
                case DOUYIN:
                    return new Item(link, R.string.announcement_media_douyin, R.drawable.announcement_tiktok);
                case YOUTUBE:
                    return new Item(link, R.string.announcement_media_youtube, R.drawable.announcement_youtube);
                case TAPTAP:
                    return new Item(link, R.string.announcement_media_taptap, R.drawable.announcement_taptap);
                case X:
                    return new Item(link, R.string.announcement_media_x, R.drawable.announcement_x);
                case DISCORD:
                    return new Item(link, R.string.announcement_media_discord, R.drawable.announcement_discord);
                case FACEBOOK:
                    return new Item(link, R.string.announcement_media_facebook, R.drawable.announcement_facebook);
                case INSTAGRAM:
                    return new Item(link, R.string.announcement_media_instagram, R.drawable.announcement_instagram);
                default:
                    return null;
            }
        }
    }

    /**
     * Caches the three child views once per inflated row, so rebinding a recycled row does not
     * search the view tree again.
     */
    static final class Holder extends RecyclerView.ViewHolder {
        private final View root;
        private final ImageView icon;
        private final TextView name;

        private Holder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.announcement_media_root);
            icon = itemView.findViewById(R.id.announcement_media_icon);
            name = itemView.findViewById(R.id.announcement_media_name);
        }
    }

    /**
     * Holds only links that mapped to a platform, in input order; it is filled once in the
     * constructor and never changed, so the adapter sends no change notifications.
     */
    private final List<Item> items = new ArrayList<>();
    private final ClickListener clickListener;

    /**
     * Iterates the links eagerly, so a null list throws here; an empty list, or one with no
     * recognised ids, gives an adapter with zero rows.
     */
    AnnouncementMediaAdapter(List<AnnouncementMediaLink> links, ClickListener clickListener) {
        this.clickListener = clickListener;
        for (AnnouncementMediaLink link : links) {
            Item item = Item.from(link);
            if (item != null) {
                items.add(item);
            }
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_announcement_media, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Item item = items.get(position);
        holder.icon.setImageResource(item.icon);
        // Resolves the label through the row's resources so it follows the current locale; the
        // same text is then formatted into the announcement_media_entry string to build the
        // content description.
        String label = holder.root.getResources().getString(item.name);
        holder.name.setText(label);
        holder.root.setContentDescription(
                holder.root.getResources().getString(R.string.announcement_media_entry, label));
        // The lambda captures this item rather than the position, so a tap reports the link bound
        // at bind time; binding a recycled row replaces the listener.
        holder.root.setOnClickListener(view -> clickListener.onClick(item.link.getUrl()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
