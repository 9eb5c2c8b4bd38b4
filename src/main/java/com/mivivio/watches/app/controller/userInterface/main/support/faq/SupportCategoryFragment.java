/*
 * Lists the sections of the help-center category AppParameters.ZENDESK_CATEGORY_WATCHES and opens
 * SupportSectionFragment for a tapped section, passing that section's id under "id". onCreateView
 * sets up an empty SectionAdapter and shows a loading message. Each resume either offers a reload
 * dialog when offline or calls list, whose success callback hands the sections to the adapter,
 * which also hides the dialog. A failed fetch shows its reason instead.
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
import com.mivivio.watches.app.controller.AppParameters;
import com.mivivio.watches.app.controller.userInterface.main.MainActivity;
import com.mivivio.watches.app.controller.userInterface.main.MainBaseFragment;
import com.zendesk.sdk.model.helpcenter.Section;
import com.zendesk.sdk.network.HelpCenterProvider;
import com.zendesk.sdk.network.impl.ZendeskHelpCenterProvider;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import java.util.ArrayList;
import java.util.List;

public class SupportCategoryFragment extends MainBaseFragment {
    private static String TAG = SupportCategoryFragment.class.getSimpleName();
    View view;
    private SectionAdapter sectionAdapter;

    public SupportCategoryFragment() { }

    public static SupportCategoryFragment newInstance() {
        SupportCategoryFragment fragment = new SupportCategoryFragment();
        fragment.setTitle(App.getInstance().getString(R.string.TITLE_support_smartwatches_category));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_support_category, container, false);
        // The loading message stays until updateData hides it once sections have arrived.
        AppDialog.showMessage(getActivity(), getString(R.string.TEXT_loading), false);

        ListView articleLV = view.findViewById(R.id.articleLV);

        sectionAdapter = new SectionAdapter();
        articleLV.setAdapter(sectionAdapter);
        articleLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemId returns the position, so the position indexes sectionList directly.
                Section sectionView = sectionAdapter.getItem(position);

                Bundle params = new Bundle();
                // SupportSectionFragment reads this key in listar to know which section to show.
                params.putLong("id", sectionView.getId());

                Fragment fragment = SupportSectionFragment.newInstance();
                fragment.setArguments(params);
                ((MainActivity) getActivity()).openFragment(fragment, "main_support_article_fragment");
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
                    reload(SupportCategoryFragment.this);
                }
            }, getString(R.string.B_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppDialog.hide();
                }
            });
        } else {
            AppDialog.showMessage(getActivity(), getString(R.string.TEXT_loading), false);
            // list runs on every resume, so returning from a section fetches the sections again.
            list();
        }
    }

    private void list() {
        HelpCenterProvider helpCenterProvider = new ZendeskHelpCenterProvider();
        // The adapter is updated only on success; on error the rows already shown stay as they
        // are.
        helpCenterProvider.getSections(AppParameters.ZENDESK_CATEGORY_WATCHES, new ZendeskCallback<List<Section>>() {
            @Override
            public void onSuccess(List<Section> result) {
                sectionAdapter.updateData(result);
            }

            @Override
            public void onError(ErrorResponse error) {
                AppDialog.showMessage(getActivity(), error.getReason());
            }
        });
    }

    private class SectionAdapter extends BaseAdapter {
        /**
         * Starts empty so getCount is 0 until the first result arrives; updateData then swaps in
         * the list it receives rather than copying it.
         */
        List<Section> sectionList = new ArrayList<>();

        public SectionAdapter() { }

        public void updateData(List<Section> result) {
            sectionList = result;
            notifyDataSetChanged();
            // Hiding here ties the end of the loading message to the rows being ready.
            AppDialog.hide();
        }

        @Override
        public int getCount() {
            return sectionList.size();
        }

        @Override
        public Section getItem(int position) {
            return sectionList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the row position, not the section id; the click handler reads the real id
            // from getItem.
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final Section section = getItem(i);

            // Each call inflates a new row and fills only nameTV with the section name.
            view = LayoutInflater.from(getContext()).inflate(R.layout.list_line_support_article, null);
            TextView nameTV = view.findViewById(R.id.nameTV);
            nameTV.setText(section.getName());

            return view;
        }
    }
}
