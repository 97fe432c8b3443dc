/*
 * Receives a clicked row's view and its adapter position from ServiceAdapter.
 */
package adapter;

import android.view.View;

public interface ServiceClickListener {
    void onItemClick(View view, int position);
}
