/*
 * Shows the Zendesk support requests in a list sorted by last update, and lets the user open one
 * or start a new one. On each resume, a "requestId" in the fragment arguments takes priority: that
 * single request is fetched and opened directly, and the arguments are cleared so the id is used
 * once. Otherwise, with a connection and an initialized Zendesk config, a loading dialog is shown
 * and all requests are fetched; the adapter sorts them, refreshes the list and hides the dialog.
 * With no connection or no Zendesk config, a dialog offers Reload or Cancel instead. The
 * empty-state text carries a plus icon that, like the add menu item, opens the new-ticket screen,
 * and opening a ticket passes its fields as a Bundle to SupportTicketFragment.
 */
package com.mivivio.watches.app.controller.userInterface.main.support.myTickets;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.mivivio.watches.R;
import com.mivivio.watches._library.util.ConnectionUtil;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.AppDialog;
import com.mivivio.watches.app.controller.userInterface.main.MainActivity;
import com.mivivio.watches.app.controller.userInterface.main.MainBaseFragment;
import com.zendesk.sdk.model.request.Request;
import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.sdk.network.impl.ZendeskRequestProvider;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class SupportFragment extends MainBaseFragment {

    /**
     * Log tag used by the error branch of list().
     */
    private static String TAG = SupportFragment.class.getSimpleName();

    private View                 view;
    private LinearLayout         listLL;
    private CardView             noTicketCV;
    private TextView             noTicketTV;
    private SupportAdapter       supportAdapter;

    /**
     * The title is read through the application instance rather than the fragment, so it can be
     * set before the fragment has a context.
     */
    public static SupportFragment newInstance( ) {
        SupportFragment myTicketsFragment = new SupportFragment();
        myTicketsFragment.setTitle( App.getInstance().getString( R.string.TITLE_support ) );
        return myTicketsFragment;
    }

    @Override
    public void onCreate ( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // Required so onCreateOptionsMenu runs and the add item appears in the toolbar.
        setHasOptionsMenu( true );
    }

    @Override
    public View onCreateView ( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        view        = inflater.inflate( R.layout.fragment_support, container, false );
        listLL      = view.findViewById( R.id.listLL );
        noTicketCV  = view.findViewById( R.id.noTicketCV );
        noTicketTV  = view.findViewById( R.id.noTicketTV );
        // Without this movement method the ClickableSpan set below would not receive taps.
        noTicketTV.setMovementMethod( LinkMovementMethod.getInstance() );
        String        noTicketString = getString( R.string.TEXT_support_no_tickets );
        String        imageString    = getString( R.string.TEXT_support_no_tickets_clickable );
        // The marker's index is taken from the unmodified text. Replacing the marker with a single
        // space keeps the text before it unchanged, so that index now points at the space. For
        // example, a marker starting at index 10 leaves a space at 10, and both spans cover 10 to
        // 11.
        int           imageIndex     = noTicketString.indexOf( imageString );

        noTicketString = noTicketString.replace( imageString, " " );
        SpannableStringBuilder noTicketSSB = new SpannableStringBuilder( noTicketString );
        ImageSpan imageSpan = new ImageSpan( getContext(), R.drawable.ic_plus_black );
        // The ImageSpan draws the plus drawable in place of that one space.
        noTicketSSB.setSpan( imageSpan, imageIndex, imageIndex + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE );
        ClickableSpan clickableSpan = new ClickableSpan() {
            public void onClick ( View textView ) {
                openFragment( SupportTicketNewFragment.newInstance() );
            }
        };
        // The clickable span covers the same single character, so tapping the icon opens the
        // new-ticket screen.
        noTicketSSB.setSpan( clickableSpan, imageIndex, imageIndex + 1, 0 );
        noTicketTV.setText( noTicketSSB, TextView.BufferType.SPANNABLE );

        ListView myTicketsListView = view.findViewById( R.id.supportLV );
        // Kept in a field so the item click handler and the list() callback work on the same
        // adapter instance.
        myTicketsListView.setAdapter( supportAdapter = new SupportAdapter() );
        myTicketsListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick ( AdapterView<?> parent, View view, int position, long id ) {
                // The position indexes the adapter's sorted list, so it gives the request shown in
                // that row.
                Request request = supportAdapter.getItem( position );
                openTicket( request );
            }
        } );
        myTicketsListView.setItemsCanFocus( true );

        return view;
    }

    @Override
    public void onResume ( ) {
        super.onResume();
        String requestId = null;
        // Clearing the bundle consumes the id. On a later resume, for example after returning from
        // the opened ticket, the list is shown instead of reopening the same request.
        Bundle bundle = getArguments();
        if ( bundle != null ) {
            requestId = bundle.getString( "requestId", null );
            bundle.clear();
        }
        if ( requestId != null ) {
            ZendeskRequestProvider requestProvider = new ZendeskRequestProvider();
            requestProvider.getRequest( requestId, new ZendeskCallback <Request>() {
                @Override
                public void onSuccess ( Request request ) {
                    openTicket( request );
                }

                @Override
                public void onError ( ErrorResponse error ) {
                    // A failed single-request fetch only shows the reason; no list is loaded in
                    // this pass.
                    AppDialog.showMessage( getActivity(), error.getReason() );
                }
            } );
        } else {
            // Loading needs both a network connection and an initialized Zendesk config. If either
            // is missing, a Reload/Cancel dialog is shown instead.
            if ( ConnectionUtil.hasInternet( getContext() ) && ZendeskConfig.INSTANCE.isInitialized() ) {
                // On success this dialog is hidden in updateData once the rows are refreshed.
                AppDialog.showMessage( getActivity(), getString( R.string.TEXT_loading ), false );
                list();
            } else
                AppDialog.showQueryMessage(
                        getActivity(), null, getString( R.string.TEXT_no_internet ), false,
                        getString( R.string.B_reload ), new View.OnClickListener() {
                            @Override
                            public void onClick ( View v ) {
                                // Reload hands this fragment to the inherited reload method;
                                // Cancel only hides the dialog.
                                reload( SupportFragment.this );
                            }
                        },
                        getString( R.string.B_cancel ), new View.OnClickListener() {
                            @Override
                            public void onClick ( View v ) {
                                AppDialog.hide();
                            }
                        }
                );
        }
    }

    @Override
    public void onCreateOptionsMenu ( Menu menu, MenuInflater inflater ) {
        super.onCreateOptionsMenu( menu, inflater );
        inflater.inflate( R.menu.menu_add, menu );
    }

    @Override
    public boolean onOptionsItemSelected ( final MenuItem item ) {
        switch ( item.getItemId() ) {
            // Only the add item is handled here; every other item goes to the superclass.
            case R.id.addI: {
                openFragment( SupportTicketNewFragment.newInstance() );
                return true;
            }
        }

        return super.onOptionsItemSelected( item );
    }

    private void list ( ) {
        final List <Request> requests = new ArrayList <>();
        ZendeskRequestProvider requestProvider = new ZendeskRequestProvider();
        requestProvider.getAllRequests( new ZendeskCallback <List <Request>>() {
            @Override
            public void onSuccess ( List <Request> result ) {
                // Chooses between the empty card and the list before the rows are replaced.
                showList( ! result.isEmpty() );
                for ( Request request : result )
                    requests.add( request );
                // The adapter keeps this same result list and sorts it in place.
                supportAdapter.updateData( result );
            }
            @Override
            public void onError ( ErrorResponse error ) {
                Log.e( TAG, "getAllRequests() -> " + error.getReason() );
                AppDialog.showMessage( getActivity(), error.getReason() );
            }
        } );
    }

    /**
     * The ticket screen gets the request as separate argument values, not as a Request object.
     * "requestDate" carries the update time, "requestHour" carries the creation time, and the
     * requester id is stored as a long. The cast requires the host activity to be a MainActivity.
     */
    private void openTicket ( Request request ) {
        Bundle bundle = new Bundle();
        bundle.putString( "requestId", request.getId() );
        bundle.putString( "requestSubject", request.getSubject() );
        bundle.putString( "requestStatus", request.getStatus() );
        bundle.putSerializable( "requestDate", request.getUpdatedAt() );
        bundle.putSerializable( "requestHour", request.getCreatedAt() );
        bundle.putLong( "requestRequesterId", request.getRequesterId() );
        Fragment fragment = SupportTicketFragment.newInstance();
        fragment.setArguments( bundle );
        ( (MainActivity) getActivity() ).openFragment( fragment, "main_support_ticket_fragment" );
    }

    /**
     * Exactly one of the empty-state card and the list container is visible after each call.
     */
    private void showList ( boolean show ) {
        if ( show ) {
            noTicketCV.setVisibility( View.GONE );
            listLL.setVisibility( View.VISIBLE );
        } else {
            listLL.setVisibility( View.GONE );
            noTicketCV.setVisibility( View.VISIBLE );
        }
    }

    /**
     * Holds the fetched requests and builds one row per request. It starts with an empty list, so
     * the ListView shows nothing until updateData runs.
     */
    private class SupportAdapter extends BaseAdapter {
        List <Request> requestList;
        public SupportAdapter ( ) {
            this.requestList = new ArrayList <>();
        }
        /**
         * Takes the list reference as given and sorts it by update time, newest first. For
         * example, requests updated at 09:00 and 11:00 end up with the 11:00 one at position 0.
         * Hiding the dialog here ends the loading state started in onResume.
         */
        public void updateData ( List <Request> requestList ) {
            this.requestList = requestList;
            // Most recently updated requests first
            Collections.sort( this.requestList, new Comparator <Request>() {
                public int compare ( Request o1, Request o2 ) {
                    return o2.getUpdatedAt().compareTo( o1.getUpdatedAt() );
                }
            } );
            this.notifyDataSetChanged();
            AppDialog.hide();
        }
        @Override
        public int getCount ( ) {
            return requestList.size();
        }
        @Override
        public Request getItem ( int position ) {
            return requestList.get( position );
        }
        @Override
        public long getItemId ( int position ) {
            // The row id is simply the position, which matches the indexes that getItem uses.
            return position;
        }
        @Override
        public View getView ( int position, View convertView, ViewGroup parent ) {
            Request request = getItem( position );
            // Each row is inflated from the layout and filled from the request at this position.
            convertView = LayoutInflater.from( getContext() ).inflate( R.layout.list_line_support_request, null );
            ImageView statusIV = convertView.findViewById( R.id.statusIV );
            TextView  statusTV = convertView.findViewById( R.id.statusTV );
            // Maps the Zendesk status string to a label, color and icon. "solved" and "closed"
            // share the green color and the same icon. Any other status falls through with no
            // case, leaving the row layout's default text and image.
            switch ( request.getStatus() ) {
                case "new": {
                    statusTV.setText( R.string.TEXT_support_request_status_new );
                    statusTV.setTextColor( ContextCompat.getColor( getContext(), R.color.blue ) );
                    statusIV.setImageDrawable( ContextCompat.getDrawable( getContext(), R.drawable.ic_consultas_nuevo ) );
                    break;
                }
                case "open": {
                    statusTV.setText( R.string.TEXT_support_request_status_open );
                    statusTV.setTextColor( ContextCompat.getColor( getContext(), R.color.yellow ) );
                    statusIV.setImageDrawable( ContextCompat.getDrawable( getContext(), R.drawable.ic_consultas_abierto ) );
                    break;
                }
                case "pending": {
                    statusTV.setText( R.string.TEXT_support_request_status_pending );
                    statusTV.setTextColor( ContextCompat.getColor( getContext(), R.color.pink ) );
                    statusIV.setImageDrawable( ContextCompat.getDrawable( getContext(), R.drawable.ic_consultas_pendiente ) );
                    break;
                }
                case "hold": {
                    statusTV.setText( R.string.TEXT_support_request_status_hold );
                    statusTV.setTextColor( ContextCompat.getColor( getContext(), R.color.orange ) );
                    statusIV.setImageDrawable( ContextCompat.getDrawable( getContext(), R.drawable.ic_consultas_espera ) );
                    break;
                }
                case "solved": {
                    statusTV.setText( R.string.TEXT_support_request_status_solved );
                    statusTV.setTextColor( ContextCompat.getColor( getContext(), R.color.green ) );
                    statusIV.setImageDrawable( ContextCompat.getDrawable( getContext(), R.drawable.ic_consultas_resuelto ) );
                    break;
                }
                case "closed": {
                    statusTV.setText( R.string.TEXT_support_request_status_closed );
                    statusTV.setTextColor( ContextCompat.getColor( getContext(), R.color.green ) );
                    statusIV.setImageDrawable( ContextCompat.getDrawable( getContext(), R.drawable.ic_consultas_resuelto ) );
                    break;
                }
            }

            TextView dateTV = convertView.findViewById( R.id.dateTV );
            TextView hourTV = convertView.findViewById( R.id.hourTV );
            // The date line shows when the request was last updated, formatted with the pattern
            // from resources in the default locale.
            SimpleDateFormat formatter = new SimpleDateFormat( getResources().getString( R.string.DATE_format_ddmmyyyy ), Locale.getDefault() );
            String d = formatter.format( request.getUpdatedAt().getTime() );
            dateTV.setText( d );
            SimpleDateFormat sdf = new SimpleDateFormat( getResources().getString( R.string.DATE_format_hhmm ), Locale.getDefault() );
            // The hour line joins the creation time and the last-update time with " - ". With an
            // hour:minute pattern it reads like "09:15 - 14:40".
            String hh = sdf.format( request.getCreatedAt().getTime() ) + " - " + sdf.format( request.getUpdatedAt().getTime() );
            hourTV.setText( hh );

            TextView subjectTV = convertView.findViewById( R.id.subjectTV );
            // The subject is shown as returned by Zendesk.
            subjectTV.setText( request.getSubject() );

            return convertView;
        }
    }
}
