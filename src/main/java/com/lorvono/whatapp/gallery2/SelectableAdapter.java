/*
 * Base adapter that records which adapter positions are selected in a SparseBooleanArray keyed by
 * position, for subclasses to read when binding.
 */
package com.lorvono.whatapp.gallery2;

import android.util.SparseBooleanArray;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Holds only true entries, since toggling off deletes the key.
     */
    private SparseBooleanArray selectedPositions;

    SelectableAdapter() {
        selectedPositions = new SparseBooleanArray();
    }

    private List<Integer> getSelectedPositions() {
        List<Integer> items = new ArrayList<>(selectedPositions.size());
        for (int i = 0; i < selectedPositions.size(); i++) {
            items.add(selectedPositions.keyAt(i));
        }
        return items;
    }

    public boolean isSelected(int position) {
        // Copies every key into a new list and searches it, so each call costs time linear in the
        // number of selected positions.
        return getSelectedPositions().contains(position);
    }

    void toggleSelection(int position) {
        if (selectedPositions.get(position, false)) {
            selectedPositions.delete(position);

        } else {
            selectedPositions.put(position, true);

        }
        notifyItemChanged(position);
    }

    int getSelectedCount() {
        return selectedPositions.size();
    }
}
