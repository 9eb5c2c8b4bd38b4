/*
 * Lists the articles of one section, whose id comes from the "id" argument set by
 * SupportCategoryFragment, and opens SupportArticleFragment for a tapped article with that
 * article's id under "id". It reuses the category screen's layout and row layout. listar makes two
 * chained calls: the section fetch sets the action-bar title to the section name, and only on its
 * success are the articles requested and handed to ArticleAdapter, which hides the loading dialog.
 * An error at either step shows its reason, and a failed section fetch means articles are never
 * requested.
 */
package com.mivivio.watches.app.controller.userInterface.main.support.faq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mivivio.watches.R;
import com.mivivio.watches._library.util.ConnectionUtil;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.AppDialog;
import com.mivivio.watches.app.controller.userInterface.main.MainActivity;
import com.mivivio.watches.app.controller.userInterface.main.MainBaseFragment;
import com.zendesk.sdk.model.helpcenter.Article;
import com.zendesk.sdk.model.helpcenter.Section;
import com.zendesk.sdk.network.HelpCenterProvider;
import com.zendesk.sdk.network.impl.ZendeskHelpCenterProvider;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import java.util.ArrayList;
import java.util.List;

public class SupportSectionFragment extends MainBaseFragment {
    private static String TAG = SupportSectionFragment.class.getSimpleName();
    View view;
    private ArticleAdapter articleAdapter;

    public SupportSectionFragment() { }

    public static SupportSectionFragment newInstance() {
        SupportSectionFragment fragment = new SupportSectionFragment();
        fragment.setTitle(App.getInstance().getString(R.string.TITLE_support_article_fragment));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same layout as the category list, which is why the list is found under articleLV.
        view = inflater.inflate(R.layout.fragment_support_category, container, false);
        AppDialog.showMessage(getActivity(), getString(R.string.TEXT_loading), false);

        ListView articleLV = view.findViewById(R.id.articleLV);

        articleAdapter = new ArticleAdapter();
        articleLV.setAdapter(articleAdapter);
        articleLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index articleList directly, since getItemId returns the position.
                Article articleView = articleAdapter.getItem(position);
                Bundle params = new Bundle();
                // SupportArticleFragment reads this key in showWebView to fetch the article.
                params.putLong("id", articleView.getId());

                Fragment fragment = SupportArticleFragment.newInstance();
                fragment.setArguments(params);
                ((MainActivity) getActivity()).openFragment(fragment, null);
            }
        });
        articleLV.setItemsCanFocus(true);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        showActionBar(true);
        if( !ConnectionUtil.hasInternet(getContext()) ) {
            AppDialog.showQueryMessage(getActivity(), null, getString(R.string.TEXT_no_internet), false, getString(R.string.B_reload), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reload(SupportSectionFragment.this);
                }
            }, getString(R.string.B_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppDialog.hide();
                }
            });
        } else {
            AppDialog.showMessage(getActivity(), getString(R.string.TEXT_loading), false);
            // listar runs on every resume, so the list is fetched again after returning from an
            // article.
            listar();
        }
    }

    private void listar() {
        // A Bundle returns 0 for a missing "id"; the arguments must be set before the fragment
        // resumes.
        final long sectionId = getArguments().getLong("id");
        // Final so the nested article callback can reuse the same provider.
        final HelpCenterProvider helpCenterProvider = new ZendeskHelpCenterProvider();

        helpCenterProvider.getSection(sectionId, new ZendeskCallback<Section>() {
            @Override
            public void onSuccess(Section sectionView) {
                // The title is set from the section before its articles arrive.
                showTitle(sectionView.getName());

                // Nested inside the section callback, so articles are requested only after the
                // section lookup succeeded.
                helpCenterProvider.getArticles(sectionId, new ZendeskCallback<List<Article>>() {
                    @Override
                    public void onSuccess(List<Article> articleList) {
                        articleAdapter.updateData(articleList);
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                        AppDialog.showMessage(getActivity(), error.getReason());
                    }
                });
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                AppDialog.showMessage(getActivity(), errorResponse.getReason());
            }
        });
    }

    private class ArticleAdapter extends BaseAdapter {
        /**
         * Empty until updateData replaces it with the received list, so the list view starts with
         * no rows.
         */
        List<Article> articleList = new ArrayList<>();

        public ArticleAdapter() { }

        public void updateData(List<Article> result) {
            articleList = result;
            notifyDataSetChanged();
            // The loading dialog closes only once the articles are in the adapter.
            AppDialog.hide();
        }

        @Override
        public int getCount() {
            return articleList.size();
        }

        @Override
        public Article getItem(int position) {
            return articleList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position, not the article id; the click handler takes the article id from
            // getItem.
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final Article article = getItem(i);

            // Every call inflates a new row and sets only nameTV, here to the article's name.
            view = LayoutInflater.from(getContext()).inflate(R.layout.list_line_support_article, null);
            TextView nameTV = view.findViewById(R.id.nameTV);
            nameTV.setText(article.getName());

            return view;
        }
    }
}
