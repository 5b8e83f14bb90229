/*
 * Shows the tone list in a vertical RecyclerView. The view is built once in onCreateView, and each
 * onResume swaps in a fresh adapter over the rows read from the database at that moment, so
 * inserts or deletes made elsewhere appear the next time the page resumes.
 */
package editor.photo.video.frame.besty.setcallertune.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import editor.photo.video.frame.besty.setcallertune.R;
import editor.photo.video.frame.besty.setcallertune.activity.DefaultRingtoneActivity;
import editor.photo.video.frame.besty.setcallertune.adapter.ExpandableRecyclerView;
import editor.photo.video.frame.besty.setcallertune.sqLite.SongHelper;

/**
 * One page of tones. Each onResume, which the activity also calls when the page changes, reads the
 * tones again and shows them.
 */
public class GenralFragment extends Fragment {
    int index;
    RecyclerView recyclerView;

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_genral, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host must be a DefaultRingtoneActivity or the cast throws. getAllSongs closes the
        // database itself, so the throwaway helper needs no cleanup here.
        recyclerView.setAdapter(new ExpandableRecyclerView((DefaultRingtoneActivity) getActivity(),
                new SongHelper(getActivity()).getAllSongs()));
    }
}
