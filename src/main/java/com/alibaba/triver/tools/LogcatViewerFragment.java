/*
 * Lists the lines of a log file from the app's cache directory, colouring a line red when it
 * mentions error, fail or crash. onCreateView sets up the RecyclerView and calls generateResult.
 * generateResult reads the file on a pool thread, then on the main thread appends the lines to the
 * result list and notifies the adapter. The adapter reads that same list, which is changed only on
 * the main thread. A missing file gives an empty list, and a read error gives the lines read so
 * far, rather than an exception.
 */
package com.alibaba.triver.tools;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.ariver.commonability.file.MD5Util;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LogcatViewerFragment extends Fragment {

    private static final String TAG = "LogcatViewerFragment";

    /**
     * Filled on the main thread once a worker thread has read the lines. It is never
     * cleared, so loading again would append duplicate lines.
     */
    private List<String> result = new ArrayList<>();

    /**
     * Binds each string of result to one row; LogViewHolder hides the row's content and status
     * views, so only sub_content shows text.
     */
    RecyclerView.Adapter adapter = new RecyclerView.Adapter<LogViewHolder>() {
        @NonNull
        @Override
        public LogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.triver_analyzer_item, parent, false);
            return new LogViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull LogViewHolder holder, int position) {
            String item = result.get(position);
            // A case-insensitive substring test, so lines such as "Failed to load" or "FATAL
            // CRASH" turn red and all others are white.
            if (item.toLowerCase().contains("error") || item.toLowerCase().contains("fail") || item.toLowerCase().contains("crash")) {
                holder.subContent.setTextColor(Color.RED);
            } else {
                holder.subContent.setTextColor(Color.WHITE);
            }
            holder.subContent.setText(item);
        }

        @Override
        public int getItemCount() {
            return result.size();
        }
    };

    /**
     * Creates the fragment with an empty arguments bundle; the log source is fixed and is not
     * passed in.
     */
    public static LogcatViewerFragment newInstance() {
        LogcatViewerFragment fragment = new LogcatViewerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.triver_fragment_logcat_viewer, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // The load is asynchronous, so the adapter is first attached to the still-empty list and
        // refreshed again in onPostExecute.
        generateResult();
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        return view;
    }

    @SuppressLint("StaticFieldLeak")
    private void generateResult() {
        // The cache directory is read on the main thread while the fragment has a context; the
        // worker thread only uses the resulting File.
        final File cacheDir = getContext().getCacheDir();
        AsyncTask asyncTask = new AsyncTask<Object, Object, List<String>>() {
            @Override
            protected List<String> doInBackground(Object[] objects) {
                // The file path is the cache directory, then a folder named by
                // MD5Util.getMD5String("currentApp"), then LOG.
                final File dir = new File(cacheDir + File.separator + MD5Util.getMD5String("currentApp"));
                File file = new File(dir, "LOG");
                BufferedReader brin = null;
                List<String> lines = new ArrayList<>();
                try {
                    brin = new BufferedReader(new FileReader(file));
                    String currentline;

                    // Reads the whole file into memory, one entry per line, without line
                    // terminators.
                    while ((currentline = brin.readLine()) != null) {
                        lines.add(currentline);
                    }

                } catch (FileNotFoundException e) {
                    // A missing file is only logged, and the empty list is returned.
                    RVLogger.w(Log.getStackTraceString(e));
                } catch (IOException e) {
                    RVLogger.w(Log.getStackTraceString(e));
                } finally {
                    // Closing happens in finally, so the reader is released after a read error as
                    // well.
                    if (brin != null) {
                        try {
                            brin.close();
                        } catch (IOException e) {
                            RVLogger.w(Log.getStackTraceString(e));
                        }
                    }
                }
                return lines;
            }

            @Override
            protected void onPostExecute(List<String> result) {
                // Runs on the main thread, so the adapter's list is only changed on the thread
                // that reads it.
                LogcatViewerFragment.this.result.addAll(result);
                adapter.notifyDataSetChanged();
                super.onPostExecute(result);
            }
        };
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reuses the shared item layout but hides its content and status views, leaving sub_content as
     * the only visible text.
     */
    class LogViewHolder extends RecyclerView.ViewHolder {

        public TextView desc;
        public ImageView status;
        public TextView subContent;

        public LogViewHolder(View itemView) {
            super(itemView);
            desc = itemView.findViewById(R.id.content);
            status = itemView.findViewById(R.id.status);
            status.setVisibility(View.GONE);
            subContent = itemView.findViewById(R.id.sub_content);
            desc.setVisibility(View.GONE);
        }
    }
}
