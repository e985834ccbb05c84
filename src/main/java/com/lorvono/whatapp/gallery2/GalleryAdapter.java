/*
 * Grid adapter for audio files: each cell loads a thumbnail for a MediaFile path with Glide, shows
 * a play icon, and shows a selection overlay when the inherited SelectableAdapter marks its
 * position. Taps and long presses on a cell reach the ItemListener given to the constructor, which
 * decides what a selection means.
 */
package com.lorvono.whatapp.gallery2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.lorvono.whatapp.filelist.MediaFile;
import com.mediahouselb.whatsfile.R;

import java.util.ArrayList;

class GalleryAdapter extends SelectableAdapter<GalleryAdapter.ItemViewHolder> {

    private Context context;
    private ItemViewHolder.ItemListener listener;
    /**
     * The same list passed to the constructor; getItems returns it without copying, and its size
     * is the item count.
     */
    private ArrayList<MediaFile> items;

    GalleryAdapter(Context context, ArrayList<MediaFile> items, ItemViewHolder.ItemListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        // Load the thumbnail image
        RequestBuilder<Drawable> builder = Glide.with(context)
                .load("file://" + items.get(position).getPath());
        builder.centerCrop();
        // The audio icon shows while the image loads, and dontAnimate stops a fade when a recycled
        // cell is rebound.
        builder.placeholder(R.drawable.ic_audio);
        builder.dontAnimate();
        builder.into(holder.thumbnail);
        // Rebinding is how a toggled selection becomes visible: toggleSelection calls
        // notifyItemChanged, which brings the cell back here.
        holder.overlay.setVisibility(isSelected(position) ? View.VISIBLE : View.INVISIBLE);
        holder.playIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.audio_listview_item, null);

        ItemViewHolder holder = new ItemViewHolder(v, listener);

        return holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    ArrayList<MediaFile> getItems() {
        return items;
    }

    /**
     * Holds a cell's views and registers itself as the cell's click and long-click listener,
     * forwarding both to the ItemListener.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {

        ImageView thumbnail;
        private final RelativeLayout overlay;
        ImageView playIcon;

        private ItemListener listener;

        public ItemViewHolder(View v, ItemListener listener) {
            super(v);

            this.listener = listener;
            thumbnail = (ImageView) v.findViewById(R.id.image);
            playIcon = (ImageView) v.findViewById(R.id.imagePlay);
            overlay = (RelativeLayout) v.findViewById(R.id.selected_overlay);
            TextView text = (TextView) v.findViewById(R.id.text);
            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
        }

        /**
         * Both callbacks receive the value returned by getAdapterPosition(). With a null listener, taps do nothing
         * and long presses return false, which leaves the press unconsumed.
         */
        interface ItemListener {
            void onItemClick(int position);

            boolean onItemLongClick(int position);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the cell's
                // position is pending an update, and that value is passed on as is.
                listener.onItemClick(getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (listener != null) {
                return listener.onItemLongClick(getAdapterPosition());
            }
            return false;
        }
    }

}
