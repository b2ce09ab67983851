// Stand-in for SectionedRecyclerViewAdapter 1.2 (io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter):
// lists the rows of its sections one after another, in the order they were added under their tags.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LinkedHashMap<String, Section> sections = new LinkedHashMap<>();
    /** View type -> section; a type is 2 * n for the header of the n-th section ever seen, 2 * n + 1 for its items. */
    private final List<Section> typeSections = new ArrayList<>();

    public void addSection(String tag, Section section) {
        sections.put(tag, section);
    }

    public void removeSection(String tag) {
        sections.remove(tag);
    }

    public void removeAllSections() {
        sections.clear();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : sections.values()) {
            count += section.getSectionItemsTotal();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        for (Section section : sections.values()) {
            int size = section.getSectionItemsTotal();
            if (position < size) {
                int index = typeSections.indexOf(section);
                if (index < 0) {
                    typeSections.add(section);
                    index = typeSections.size() - 1;
                }
                boolean header = section.hasHeader() && position == 0;
                // Each section gets two view types here, while the library reserves six per
                // section (header, footer, item, loading, failed, empty).
                return index * 2 + (header ? 0 : 1);
            }
            position -= size;
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Section section = typeSections.get(viewType / 2);
        boolean header = viewType % 2 == 0;
        int layout = header ? section.parameters.headerResourceId : section.parameters.itemResourceId;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return header ? section.getHeaderViewHolder(view) : section.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A position beyond all sections binds nothing here, whereas the library throws
        // IndexOutOfBoundsException.
        for (Map.Entry<String, Section> entry : sections.entrySet()) {
            Section section = entry.getValue();
            int size = section.getSectionItemsTotal();
            if (position < size) {
                if (section.hasHeader()) {
                    if (position == 0) {
                        section.onBindHeaderViewHolder(holder);
                    } else {
                        section.onBindItemViewHolder(holder, position - 1);
                    }
                } else {
                    section.onBindItemViewHolder(holder, position);
                }
                return;
            }
            position -= size;
        }
    }
}
