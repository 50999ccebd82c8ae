package com.valnedex.android.ui.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.valnedex.android.rest.RestClient;
import com.valnedex.android.rest.models.RssItem;
import com.valnedex.android.rest.models.RssNewsList;
import com.valnedex.android.ui.fragments.NewsItemDetailFragment;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.adapter.rxjava.Result;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * The app's news: the items of the news RSS feed. An item is read once it has been opened here;
 * the home screen shows the count of the others.
 */
public class NewsListActivity extends AbstractActivity {

    public static final String TAG = NewsListActivity.class.getSimpleName();

    /** The feed; the system property "news.url" points it elsewhere (e.g. a local stand-in). */
    public static final String NEWS_URL = "https://www.register-app-cz.example/feed/";

    public static final String PREF_READ_LINKS = "news_read_links";

    public LinearLayout listLayout;

    public static String getNewsUrl() {
        return System.getProperty("news.url", NEWS_URL);
    }

    /**
     * Fetches the feed and emits its items; a failed fetch emits an empty list.
     */
    public static Observable<RssNewsList> fetchNewsList() {
        return RestClient.get().getEETService().fetchNewsList(getNewsUrl())
                .map(new Func1<Result<RssNewsList>, RssNewsList>() {
                    @Override
                    public RssNewsList call(Result<RssNewsList> result) {
                        if (result.isError() || !result.response().isSuccessful() || result.response().body() == null) {
                            Timber.w(result.error(), "News feed not loaded");
                            return new RssNewsList();
                        }
                        return result.response().body();
                    }
                });
    }

    /**
     * Number of feed items not opened yet.
     */
    public static Observable<Integer> fetchNewsListUnread() {
        return fetchNewsList().map(new Func1<RssNewsList, Integer>() {
            @Override
            public Integer call(RssNewsList newsList) {
                Set<String> read = getReadLinks();
                int unread = 0;
                for (RssItem item : getItems(newsList)) {
                    if (!read.contains(item.link)) {
                        unread++;
                    }
                }
                return unread;
            }
        });
    }

    public static List<RssItem> getItems(RssNewsList newsList) {
        return newsList.getChannel() == null ? new ArrayList<RssItem>() : newsList.getChannel().getItems();
    }

    public static Set<String> getReadLinks() {
        return new HashSet<>(PreferencesUtils.getInstance().getPrefManager().getStringSet(PREF_READ_LINKS, new HashSet<String>()));
    }

    public static void markRead(String link) {
        Set<String> read = getReadLinks();
        read.add(link);
        PreferencesUtils.getInstance().getEditor().putStringSet(PREF_READ_LINKS, read).apply();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newsitem_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.title_activity_news);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listLayout = new LinearLayout(this);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        ((ViewGroup) findViewById(R.id.frameLayout)).addView(listLayout);

        // The list shows again when an opened item is closed.
        getSupportFragmentManager().addOnBackStackChangedListener(() ->
                listLayout.setVisibility(getSupportFragmentManager().getBackStackEntryCount() == 0 ? View.VISIBLE : View.GONE));

        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        fetchNewsList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RssNewsList>() {
                    @Override
                    public void call(RssNewsList newsList) {
                        findViewById(R.id.progressBar).setVisibility(View.GONE);
                        showItems(newsList);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.e(throwable);
                        findViewById(R.id.progressBar).setVisibility(View.GONE);
                    }
                });
    }

    public final void showItems(RssNewsList newsList) {
        listLayout.removeAllViews();
        Set<String> read = getReadLinks();
        final String channelLink = newsList.getChannel() == null ? "" : newsList.getChannel().link;
        for (final RssItem item : getItems(newsList)) {
            final View row = LayoutInflater.from(this).inflate(android.R.layout.simple_list_item_2, listLayout, false);
            final TextView title = row.findViewById(android.R.id.text1);
            title.setText(item.title);
            title.setTypeface(null, read.contains(item.link) ? android.graphics.Typeface.NORMAL : android.graphics.Typeface.BOLD);
            ((TextView) row.findViewById(android.R.id.text2)).setText(item.pubDate);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    markRead(item.link);
                    title.setTypeface(null, android.graphics.Typeface.NORMAL);
                    openItem(channelLink, item);
                }
            });
            listLayout.addView(row);
        }
    }

    public final void openItem(String channelLink, RssItem item) {
        Bundle args = new Bundle();
        args.putString(NewsItemDetailFragment.ARG_ITEM_TITLE, item.title);
        args.putString(NewsItemDetailFragment.ARG_ITEM_LINK, channelLink);
        args.putString(NewsItemDetailFragment.ARG_ITEM_PATH, item.link);
        NewsItemDetailFragment fragment = new NewsItemDetailFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.frameLayout, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
