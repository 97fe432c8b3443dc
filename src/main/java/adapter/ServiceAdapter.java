/*
 * Binds a list of ServiceItem entries into RecyclerView rows of icon and name, and loads each icon
 * from its URL in a background AsyncTask. onBindViewHolder clears the old icon and tags the
 * ImageView with the entry's image URL before it starts IconLoadTask. The task checks that tag
 * when it finishes, so a recycled row does not take an icon meant for its previous entry. The
 * items list is held by reference, so callers that change it must notify the adapter themselves.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevo.photovideo.makerwithsong.R;
import com.aldevo.photovideo.makerwithsong.util.ServiceItem;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * Shows each feed entry's icon and name; a click hands the entry's position to the listener.
 */
public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.Holder> {
    private final Context context;
    private final List<ServiceItem> items;
    private final ServiceClickListener listener;

    public ServiceAdapter(Context context, List<ServiceItem> items, ServiceClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_service, parent, false));
    }

    public void onBindViewHolder(final Holder holder, int position) {
        ServiceItem item = items.get(position);
        holder.name.setText(item.getName());
        // Clearing first keeps a recycled row from showing the previous entry's icon while the new
        // one loads.
        holder.icon.setImageDrawable(null);
        // The tag records which URL this view now wants, and IconLoadTask compares against it in
        // onPostExecute.
        holder.icon.setTag(item.getImage());
        new IconLoadTask(holder.icon, item.getImage()).execute();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // getAdapterPosition is read at click time rather than capturing position, so the
                // listener gets the row's current index after inserts or removals. It can be
                // RecyclerView.NO_POSITION (-1) while the row is being removed.
                listener.onItemClick(view, holder.getAdapterPosition());
            }
        });
    }

    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.imgService);
            name = view.findViewById(R.id.txtService);
        }
    }

    /**
     * Fetches an icon off the main thread; it is set only while the view still shows that entry.
     */
    private static class IconLoadTask extends AsyncTask<Void, Void, Bitmap> {
        private final ImageView view;
        private final String url;

        IconLoadTask(ImageView view, String url) {
            this.view = view;
            this.url = url;
        }

        protected Bitmap doInBackground(Void... voids) {
            // Any failure here yields null, which onPostExecute ignores: a malformed URL, a
            // network error, or a stream the decoder cannot read.
            try (InputStream in = new URL(url).openStream()) {
                return BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                return null;
            }
        }

        protected void onPostExecute(Bitmap bitmap) {
            // Skipped when loading failed, or when the row was rebound to a different URL after
            // this task started.
            if (bitmap != null && url.equals(view.getTag())) {
                view.setImageBitmap(bitmap);
            }
        }
    }
}
