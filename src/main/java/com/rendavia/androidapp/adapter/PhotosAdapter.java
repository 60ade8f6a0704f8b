package com.rendavia.androidapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rendavia.androidapp.interfaces.ActivityInterface;
import com.rendavia.androidapp.utils.Repository;

import java.util.List;

/**
 * Displays photos scaled to the given width; clicking a photo shows it full screen.
 */
public class PhotosAdapter extends RecyclerView.Adapter<PhotosAdapter.PhotoHolder> {
    private List<String> urls;
    private ActivityInterface activityInterface;
    private Context context;
    private int width;

    public PhotosAdapter(List<String> urls, ActivityInterface activityInterface, Context context, int width) {
        this.urls = urls;
        this.activityInterface = activityInterface;
        this.context = context;
        this.width = width;
    }

    @NonNull
    @Override
    public PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is built in code without layout parameters. Its size is set on each bind from
        // the bitmap.
        ImageView imageView = new ImageView(context);
        return new PhotoHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull final PhotoHolder holder, int position) {
        final Bitmap image = Repository.getInstance().getImage(urls.get(position), true);
        // When the repository returns no bitmap, the holder shows no image.
        if (image == null) {
            ((ImageView) holder.itemView).setImageDrawable(null);
            return;
        }
        // Height follows the image's aspect ratio: an 800x600 bitmap at width 400 is shown
        // 400x300.
        float ratio = image.getHeight() / (float) image.getWidth();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, (int) (width * ratio));
        holder.itemView.setLayoutParams(params);
        ((ImageView) holder.itemView).setImageBitmap(image);
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    class PhotoHolder extends RecyclerView.ViewHolder {
        PhotoHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The URL is looked up by the position at click time, not the position it had
                    // at bind time; a click while the row has no position does nothing.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    activityInterface.viewFullScreen(urls.get(getAdapterPosition()));
                }
            });
        }
    }
}
