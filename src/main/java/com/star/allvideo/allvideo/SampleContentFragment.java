/*
 * Shows a paged grid of items fetched as JSON from web addresses held in a string-array resource.
 * newInstance stores a position and a key naming that resource. onCreateView reads the notice text
 * and the column count, builds a fresh staggered grid and adapter, and starts GetListJSONDataTask
 * for the first page. The task requests every base address with the page suffix off the main
 * thread, gathers each "data" entry into parallel lists and returns "success" or "fail".
 * onPostExecute then appends the items or shows an error. A scroll listener asks for the next page
 * near the end of the list, while mLoading and mContentsIndex keep page requests one at a time and
 * in order.
 */
package com.star.allvideo.allvideo;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SampleContentFragment extends Fragment {
    /**
     * Keys of the arguments Bundle, written by newInstance and read back in onCreateView.
     */
    private static final String ARG_POSITION = "position";
    private static final String ARG_SETURL = "seturl";

    /**
     * Found in onCreateView, given a blue background and hidden there; this class's code does not
     * show it again.
     */
    ProgressBarCircular m_progressBarCircular;

    /**
     * Offset sent as the page suffix: 0 for the first page, then 10, 20 and so on. It steps back
     * by 10 when a later page fails, so the same offset is asked for again.
     */
    private int mContentsIndex;
    // A page task is running for the current list; the next page waits for it.
    private boolean mLoading;

    /**
     * Not an address but a key such as "sub_1". doInBackground maps it to one of ten string-array
     * resources of base addresses.
     */
    private String mGetURL;

    private RecyclerView mRecyclerView;
    /**
     * Replaced on every onCreateView. Each task captures the adapter that is current when the task
     * is made, and adds items only if that adapter is still this one.
     */
    private RecyclerViewAdapter_Content mRecyclerAdapter;
    private StaggeredGridLayoutManager mRecyclerLayoutManager;

    private int position;

    /**
     * Built in onCreate with an ad unit id from shared preferences; displayInterstitial shows it
     * only once it has loaded.
     */
    private InterstitialAd interstitial;
    private AdRequest adRequest_Big;

    /**
     * Position and key go into the arguments Bundle rather than fields, so they come back if the
     * system recreates the fragment. onCreateView reads both each time it runs.
     */
    public static SampleContentFragment newInstance(int position, String urlarray) {
        SampleContentFragment f = new SampleContentFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putString(ARG_SETURL, urlarray);

        f.setArguments(b);

        return f;
    }

    /**
     * Does nothing while no ad has loaded. onCreate must have run first, because interstitial is
     * only assigned there and would otherwise be null.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes. onCreateView still resets the page
        // index and the adapter, so a recreated view reloads from the first page, and tasks of the
        // old view add nothing.
        setRetainInstance(true);

        interstitial = new InterstitialAd(getActivity());
        // The id is read from the "settings" preferences under "popup_ad_unit_id", so it is
        // whatever value was stored there.
        interstitial.setAdUnitId(CommonSharedPreferences.getPreferencesStringData(getContext(), "settings", "popup_ad_unit_id"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;

        position = getArguments().getInt(ARG_POSITION);
        mGetURL = getArguments().getString(ARG_SETURL);
        // Each new view starts over at offset 0. mLoading stays true until the first page's task
        // finishes, so scrolling cannot ask for page two before page one.
        mContentsIndex = 0;
        mLoading = true;

        rootView = inflater.inflate(R.layout.content_list_item_main, container, false);

        final TextView notice_textview_obj = (TextView) rootView.findViewById(R.id.notice_text);
        String NoticeText = CommonSharedPreferences.getPreferencesStringData(this.getContext(), "settings", "notice");
        // Hides the notice when the preference is null, empty or the literal text "null"; any
        // other text is shown.
        if (TextUtils.isEmpty(NoticeText) || NoticeText.equals("") || NoticeText.equals("null")) {
            notice_textview_obj.setVisibility(View.GONE);
        } else {
            notice_textview_obj.setText(NoticeText);
            // A TextView runs a marquee ellipsize only while it is selected, so this lets such
            // scrolling start.
            notice_textview_obj.setSelected(true);
        }

        ///////////////////////////////////////////////////
        //circular progressbar
        m_progressBarCircular = (ProgressBarCircular) rootView.findViewById(R.id.progress);
        m_progressBarCircular.setBackgroundColor(Color.BLUE);
        m_progressBarCircular.setVisibility(View.GONE);
        ///////////////////////////////////////////////////

        final int nLIST_Columns = ((SampleActivity) SampleActivity.mContext).Get_MainViewType_LIST_Columns();

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        // The column count comes from the activity through its static mContext, which must be a
        // SampleActivity. The same count also sets the load threshold in the scroll listener.
        mRecyclerLayoutManager = new StaggeredGridLayoutManager(nLIST_Columns, StaggeredGridLayoutManager.VERTICAL);
        // With this gap strategy the layout manager may move items between spans to close gaps
        // that are left after items change.
        mRecyclerLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        mRecyclerLayoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        mRecyclerLayoutManager.invalidateSpanAssignments();

        mRecyclerView.setLayoutManager(mRecyclerLayoutManager);

        // A fresh, empty adapter for each view, so items of an earlier view are not carried over,
        // and tasks of that view see a different adapter.
        mRecyclerAdapter = new RecyclerViewAdapter_Content(this.getContext());
        mRecyclerView.setAdapter(mRecyclerAdapter);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new ItemOffsetDecoration(10));

        // First page uses an empty suffix, so each base URL is requested unchanged. Later pages
        // start only after it has finished, so pages arrive in order.
        new GetListJSONDataTask().executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR,
                new String[]{mGetURL, ""}
        );

        // Runs on every scroll event. Only a downward move while no page task is running can start
        // a load.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (dy > 0) { // scroll down
                    // get total count
                    int iTotalCnt = recyclerView.getAdapter().getItemCount();

                    // Load threshold. With 20 items and 2 columns, nStartCnt is 18, so the next
                    // page is asked for once the first column's last fully visible item is at
                    // position 18 or later.
                    int nStartCnt = iTotalCnt - nLIST_Columns;

                    // get last Visible Item(s) for item Position.
                    int[] lastVisibleItemPositions = new int[mRecyclerLayoutManager.getSpanCount()];
                    // The array holds one position per span; only the first span's value is
                    // checked below.
                    lastVisibleItemPositions = mRecyclerLayoutManager.findLastCompletelyVisibleItemPositions(lastVisibleItemPositions);

                    if (!mLoading && lastVisibleItemPositions[0] >= nStartCnt) {
                        // update index and load the next page
                        mLoading = true;
                        mContentsIndex += 10;
                        // One page task at a time: the second page uses suffix "/10", the third
                        // "/20". Scroll events while it runs start nothing.
                        new GetListJSONDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{mGetURL, "/" + String.valueOf(mContentsIndex)});
                    }
                }
            }
        });
        /////////////////////////////////////////

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Fetches one page. The lists are filled in doInBackground on a pool thread and read in
     * onPostExecute on the main thread, and AsyncTask makes those writes visible to the callback.
     * An AsyncTask instance runs only once, so each page needs a new task.
     */
    private class GetListJSONDataTask extends AsyncTask<String, Void, String> {
        private JSONObject jObject;
        // The list this task fills, and resources read while the fragment is still attached.
        private final RecyclerViewAdapter_Content mAdapter = mRecyclerAdapter;
        /**
         * Read at construction, on the main thread while the fragment is attached; doInBackground
         * uses only this reference.
         */
        private final Resources mResources = getResources();

        /**
         * Parallel lists, where index n in each belongs to the same entry. Only titles, images,
         * ids and CorpType reach the adapter, and the size of strAr_titre decides success.
         */
        ArrayList<String> strAr_maxID = new ArrayList<>();
        ArrayList<String> strAr_sticky = new ArrayList<>();
        ArrayList<String> strAr_cat = new ArrayList<>();
        ArrayList<String> strAr_titre = new ArrayList<>();
        ArrayList<String> strAr_texte = new ArrayList<>();
        ArrayList<String> strAr_image = new ArrayList<>();
        ArrayList<String> strAr_id = new ArrayList<>();
        ArrayList<String> strAr_backgroundColor = new ArrayList<>();
        ArrayList<Integer> nAr_CorpType = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Empty for the first page, then "/10", "/20" and so on. The suffix is appended
            // unchanged to every base address.
            final String suffixParam = strings[1];

            // For a key that matches none of the ten names, this array of two nulls is kept. Each
            // null becomes the text "null" plus the suffix, which has no "http", so nothing is
            // fetched and the task returns "fail".
            String[] strarrURL = new String[2];
            if (strings[0].equals("sub_1")) {
                strarrURL = mResources.getStringArray(R.array.sub_1);
            } else if (strings[0].equals("sub_2")) {
                strarrURL = mResources.getStringArray(R.array.sub_2);
            } else if (strings[0].equals("sub_3")) {
                strarrURL = mResources.getStringArray(R.array.sub_3);
            } else if (strings[0].equals("sub_4")) {
                strarrURL = mResources.getStringArray(R.array.sub_4);
            } else if (strings[0].equals("sub_5")) {
                strarrURL = mResources.getStringArray(R.array.sub_5);
            } else if (strings[0].equals("sub_6")) {
                strarrURL = mResources.getStringArray(R.array.sub_6);
            } else if (strings[0].equals("sub_7")) {
                strarrURL = mResources.getStringArray(R.array.sub_7);
            } else if (strings[0].equals("sub_8")) {
                strarrURL = mResources.getStringArray(R.array.sub_8);
            } else if (strings[0].equals("sub_9")) {
                strarrURL = mResources.getStringArray(R.array.sub_9);
            } else if (strings[0].equals("sub_10")) {
                strarrURL = mResources.getStringArray(R.array.sub_10);
            }

            // Base addresses are tried in array order, so items reach the adapter grouped by
            // address in that order. A failing address does not stop the rest.
            for (int i = 0; i < strarrURL.length; i++) {
                String mURL = strarrURL[i];

                String FinalURL = mURL + suffixParam;

                // 10,000 ms, applied to connecting and to each read separately.
                int Timeout = 10 * 1000;
                // An entry with no "http" anywhere in it is skipped without a request.
                if (FinalURL.contains("http")) {
                    try {
                        URL url = new URL(FinalURL);

                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                        conn.setConnectTimeout(Timeout);
                        conn.setReadTimeout(Timeout);
                        // Both the default and this connection's cache use are off, so a repeated
                        // page request is not answered from a cache.
                        conn.setDefaultUseCaches(false);
                        conn.setUseCaches(false);

                        conn.connect();

                        // Any status other than 200 skips this address silently, as does an empty
                        // body below.
                        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            InputStream is = conn.getInputStream();

                            //Read InputStream using the StringBuffer.
                            InputStreamReader isr = new InputStreamReader(is);
                            BufferedReader bufferedReader = new BufferedReader(isr);
                            StringBuffer buffer = new StringBuffer();
                            String line = "";
                            while ((line = bufferedReader.readLine()) != null)
                                buffer.append(line).append('\r');

                            String result = buffer.toString().trim();

                            if (!TextUtils.isEmpty(result)) {
                                jObject = new JSONObject(result);
                                // A body that is not an object, or that lacks a "data" array,
                                // throws JSONException, which sends control to the catch and then
                                // to the next address.
                                final JSONArray jsonArray1 = jObject.getJSONArray("data");

                                // getString throws if any key is missing. The catch then abandons
                                // the rest of this response and moves to the next URL. Every key is
                                // read before any list grows, so the lists stay in step.
                                for (int jj = 0; jj < jsonArray1.length(); jj++) {
                                    JSONObject jsonItem1 = jsonArray1.getJSONObject(jj);
                                    String jstr_maxID = jsonItem1.getString("maxID");
                                    String jstr_sticky = jsonItem1.getString("sticky");
                                    String jstr_cat = jsonItem1.getString("cat");
                                    String jstr_titre = jsonItem1.getString("titre");
                                    String jstr_texte = jsonItem1.getString("texte");
                                    String jstr_image = jsonItem1.getString("image");
                                    String jstr_id = jsonItem1.getString("id");
                                    String jstr_backgroundColor = jsonItem1.getString("backgroundColor");

                                    strAr_maxID.add(jstr_maxID);
                                    strAr_sticky.add(jstr_sticky);
                                    strAr_cat.add(jstr_cat);
                                    strAr_titre.add(jstr_titre);
                                    strAr_texte.add(jstr_texte);
                                    strAr_image.add(jstr_image);
                                    strAr_id.add(jstr_id);
                                    strAr_backgroundColor.add(jstr_backgroundColor);

                                    // i is the index of the base address this entry came from, for
                                    // example 1 for the second address. It is passed to the
                                    // adapter with the entry.
                                    nAr_CorpType.add(i); //i == CorpType
                                }

                                is.close();
                                bufferedReader.close();
                            }
                        }
                    } catch (NumberFormatException | IOException | JSONException e) {
                    }
                }
            }

            String result_status;
            // One title from any address is enough. With three addresses where two fail and one
            // returns five entries, the result is "success" with five items.
            if (strAr_titre.size() != 0) {
                result_status = "success";
            } else {
                result_status = "fail";
            }

            return result_status;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // A task of a view that was rebuilt, or of a fragment that has left its activity, adds
            // nothing.
            if (!isAdded() || mAdapter != mRecyclerAdapter) {
                return;
            }
            // Cleared before the result is looked at, so both success and failure let the next
            // scroll start a new task.
            mLoading = false;

            // The error dialog appears only while mContentsIndex is still 0. A failed later page,
            // such as one past the end of the data, shows nothing and is asked for again on the
            // next scroll.
            if ("fail".equals(s)) {
                if (0 == mContentsIndex) {
                    Resources res = getResources();
                    String text = (String) res.getText(R.string.error_msg_dialog_2);

                    // The dialog cannot be cancelled with back or by touching outside it; only its
                    // positive button closes it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(SampleContentFragment.this.getContext());
                    builder.setTitle(res.getString(R.string.app_name));
                    builder.setMessage(text + " (" + res.getText(R.string.error_code_E0510) + ")")

                            .setCancelable(false)
                            .setPositiveButton("확인",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                    AlertDialog dialog = builder.create();

                    dialog.show();
                } else {
                    // Undoes the step taken by the scroll listener. If the page at offset 30
                    // fails, the index returns to 20, and the next qualifying scroll asks for
                    // "/30" again.
                    mContentsIndex -= 10;
                }
            } else if ("success".equals(s)) {

                for (int iii = 0; iii < strAr_titre.size(); iii++) {
                    // Entries go in the order they were collected, each with its image, title, id
                    // and base-address index.
                    mRecyclerAdapter.addItem(strAr_image.get(iii), strAr_titre.get(iii), strAr_id.get(iii), nAr_CorpType.get(iii));
                }
                // Refreshes the whole list rather than only the inserted range.
                mRecyclerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Pads every cell of the grid by a fixed number of pixels.
     */
    public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {
        private int offset;

        /**
         * Retrieve a {@code Space} visual separator between {@code RecyclerView}
         * items.
         *
         * @param offset How many pixels to separate items horizontally and vertically.
         */
        public ItemOffsetDecoration(int offset) {
            this.offset = offset;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Each cell sets its own left and right padding. With offset 10, two neighbouring
            // columns sit 20 px apart, while rows are 10 px apart because only the bottom is
            // padded.
            outRect.left = offset;
            outRect.right = offset;
            outRect.bottom = offset;

            // Add top margin only for the first item to avoid double space between items
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = offset;
            }
        }
    }
}
