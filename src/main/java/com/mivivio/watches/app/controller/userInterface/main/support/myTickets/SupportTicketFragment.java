/*
 * Shows one support request with its comment thread and lets the user reply while the request is
 * still open. onCreateView reads the request's id, status, dates, subject and requester id from
 * the fragment arguments, fills the header, and builds CommentAdapter with that requester id. Each
 * onResume fetches the comments through the Zendesk request provider and passes them to
 * updateData, which also hides the loading dialog opened before the fetch. The send button stays
 * disabled until the comment box holds non-blank text; answerTicket posts that text, and
 * dismissing the confirmation goes back.
 */
package com.mivivio.watches.app.controller.userInterface.main.support.myTickets;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mivivio.watches.R;
import com.mivivio.watches._library.util.ConnectionUtil;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.AppDialog;
import com.mivivio.watches.app.controller.userInterface.main.MainBaseFragment;
import com.zendesk.sdk.model.request.Comment;
import com.zendesk.sdk.model.request.CommentResponse;
import com.zendesk.sdk.model.request.CommentsResponse;
import com.zendesk.sdk.model.request.EndUserComment;
import com.zendesk.sdk.model.request.User;
import com.zendesk.sdk.network.RequestProvider;
import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.sdk.network.impl.ZendeskRequestProvider;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SupportTicketFragment extends MainBaseFragment {

		/**
		 * Used only to tag the error log written when fetching comments fails.
		 */
		private static String TAG = SupportTicketFragment.class.getSimpleName();

		private ImageButton commentSendB;
		private EditText commentET;
		private CommentAdapter commentAdapter;
		/**
		 * Set from the arguments in onCreateView and read by onResume for the comment fetch, so
		 * the view must be created before the fetch runs; answerTicket reads the id from the
		 * arguments again instead of this field.
		 */
		private String requestId;

		/**
		 * Sets only the title; the caller must attach arguments holding requestId, requestStatus,
		 * requestDate, requestHour, requestSubject and requestRequesterId, because onCreateView
		 * reads them without checks.
		 */
		public static SupportTicketFragment newInstance() {
				SupportTicketFragment fragment = new SupportTicketFragment();
				fragment.setTitle(App.getInstance().getString(R.string.TITLE_support_ticket));
				return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
				View view = getThemedView(inflater, container, R.style.MainCustomTheme, R.layout.fragment_support_ticket);

				Bundle bundle = getArguments();
				this.requestId = bundle.getString("requestId");

				ImageView arrowIV = view.findViewById(R.id.arrowIV);
				arrowIV.setVisibility(View.INVISIBLE);

				ImageView statusIV = view.findViewById(R.id.statusIV);
				TextView statusTV = view.findViewById(R.id.statusTV);
				String requestStatus = bundle.getString("requestStatus");

				// Maps the status string to a label, text colour and icon. Solved and closed share
				// the green colour and the same icon, and a status outside these six cases keeps
				// whatever the layout shows by default.
				switch (requestStatus) {
						case "new":
								statusTV.setText(R.string.TEXT_support_request_status_new);
								statusTV.setTextColor(ContextCompat.getColor(getContext(), R.color.blue));
								statusIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_consultas_nuevo));
								break;

						case "open":
								statusTV.setText(R.string.TEXT_support_request_status_open);
								statusTV.setTextColor(ContextCompat.getColor(getContext(), R.color.yellow));
								statusIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_consultas_abierto));
								break;

						case "pending":
								statusTV.setText(R.string.TEXT_support_request_status_pending);
								statusTV.setTextColor(ContextCompat.getColor(getContext(), R.color.pink));
								statusIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_consultas_pendiente));
								break;

						case "hold":
								statusTV.setText(R.string.TEXT_support_request_status_hold);
								statusTV.setTextColor(ContextCompat.getColor(getContext(), R.color.orange));
								statusIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_consultas_espera));
								break;

						case "solved":
								statusTV.setText(R.string.TEXT_support_request_status_solved);
								statusTV.setTextColor(ContextCompat.getColor(getContext(), R.color.green));
								statusIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_consultas_resuelto));
								break;

						case "closed":
								statusTV.setText(R.string.TEXT_support_request_status_closed);
								statusTV.setTextColor(ContextCompat.getColor(getContext(), R.color.green));
								statusIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_consultas_resuelto));
								break;
				}

				TextView dateTV = view.findViewById(R.id.dateTV);
				TextView hourTV = view.findViewById(R.id.hourTV);

				Date requestHour = (Date) bundle.getSerializable("requestHour");
				Date requestDate = (Date) bundle.getSerializable("requestDate");

				SimpleDateFormat sdf = new SimpleDateFormat(getResources().getString(R.string.DATE_format_ddmmyyyy), Locale.getDefault());
				// The date line uses requestDate with the day-month-year pattern from resources.
				dateTV.setText(sdf.format(requestDate.getTime()));

				sdf = new SimpleDateFormat(getResources().getString(R.string.DATE_format_hhmm), Locale.getDefault());
				// Both times use the same hour pattern and are joined with " - ": the time from
				// requestHour first, then the time part of requestDate.
				hourTV.setText(sdf.format(requestHour.getTime()) + " - " + sdf.format(requestDate.getTime()));

				// ======================================
				TextView subjectTV = view.findViewById(R.id.subjectTV);
				subjectTV.setText(bundle.getString("requestSubject"));

				commentET = view.findViewById(R.id.commentET);
				commentSendB = view.findViewById(R.id.commentSendB);
				// Starts disabled; only the text watcher below can enable it, so on closed or
				// solved requests it stays off for good.
				commentSendB.setEnabled(false);

				// Replies are allowed only while the request is neither closed nor solved;
				// otherwise the box is disabled and no watcher or click listener is attached.
				if (!bundle.getString("requestStatus").equals("closed") && !bundle.getString("requestStatus").equals("solved")) {
						commentET.setEnabled(true);

						TextWatcher textWatcher = new TextWatcher() {
								@Override
								public void beforeTextChanged(CharSequence s, int start, int count, int after) {
										// do nothing..
								}

								@Override
								public void onTextChanged(CharSequence s, int start, int before, int count) {
										// do nothing..
								}

								@Override
								public void afterTextChanged(Editable s) {
										// Trims before checking, so a comment of only spaces or
										// newlines never enables sending.
										if (!commentET.getText().toString().trim().equals("")) {
												commentSendB.setEnabled(true);
										} else {
												commentSendB.setEnabled(false);
										}
								}
						};
						commentET.addTextChangedListener(textWatcher);

						commentSendB.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
										answerTicket();
								}
						});

				} else {
						commentET.setEnabled(false);
				}

				// ======================================

				ListView commentLV = view.findViewById(R.id.commentLV);
				// The requester id decides which side each bubble is drawn on; the list stays
				// empty until onResume delivers data to the adapter.
				commentLV.setAdapter(commentAdapter = new CommentAdapter(getContext(), bundle.getLong("requestRequesterId")));

				return view;
		}

		@Override
		public void onResume() {
				super.onResume();
				showActionBar(true);

				// Resize mode makes the window shrink when the soft keyboard opens, so the comment
				// box stays visible.
				getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

				final RequestProvider requestProvider = new ZendeskRequestProvider();

				// The fetch needs both a connection and an initialized Zendesk config; if either
				// is missing the user gets a reload or cancel dialog instead.
				if (ConnectionUtil.hasInternet(getContext()) && ZendeskConfig.INSTANCE.isInitialized()) {
						// This non-cancellable dialog is hidden inside CommentAdapter.updateData
						// once comments arrive; on error the failure reason is shown instead.
						AppDialog.showMessage(getActivity(), getString(R.string.TEXT_loading), false);
						requestProvider.getComments(this.requestId, new ZendeskCallback<CommentsResponse>() {

								@Override
								public void onSuccess(CommentsResponse commentsResponse) {
										commentAdapter.updateData(commentsResponse);
								}

								@Override
								public void onError(ErrorResponse errorResponse) {
										Log.e(TAG, "getComments() -> " + errorResponse.getReason());
										AppDialog.showMessage(getActivity(), errorResponse.getReason());
								}
						});

				} else {
						// query dialog: reload/cancel
						AppDialog.showQueryMessage(getActivity(), null, getString(R.string.TEXT_no_internet), false,
								getString(R.string.B_reload), new View.OnClickListener() {
										@Override
										public void onClick(View v) {
												// Retrying goes through the base class's reload with
												// this fragment.
												reload(SupportTicketFragment.this);
										}
								},
								getString(R.string.B_cancel), new View.OnClickListener() {
										@Override
										public void onClick(View v) {
												AppDialog.hide();
										}
								}
						);
				}
		}

		/**
		 * Posts the trimmed text of the comment box as an end-user comment on the request. Both
		 * callbacks return early after hiding the dialog when the fragment is no longer added,
		 * since getActivity and getString need an attached fragment. A network error offers a
		 * retry that calls this method again with whatever the box holds at that moment; other
		 * errors show the reason.
		 */
		private void answerTicket() {
				AppDialog.showMessage(getActivity(), getString(R.string.TEXT_message_sending), false);

				RequestProvider requestProvider = new ZendeskRequestProvider();
				EndUserComment commentBody = new EndUserComment();
				commentBody.setValue(commentET.getText().toString().trim());

				requestProvider.addComment(getArguments().getString("requestId"), commentBody, new ZendeskCallback<Comment>() {

						@Override
						public void onSuccess(Comment result) {
								// The answer may come after the screen was left.
								if (!isAdded()) {
										AppDialog.hide();
										return;
								}
								// Dismissing the confirmation goes back to the previous screen;
								// getActivity is checked because the cancel can come after the
								// fragment is detached.
								AppDialog.showMessage(getActivity(), getString(R.string.TEXT_message_sended), new DialogInterface.OnCancelListener() {
										@Override
										public void onCancel(DialogInterface dialog) {
												AppDialog.hide();
												if (getActivity() != null) {
														getActivity().onBackPressed();
												}
										}
								});
						}

						@Override
						public void onError(ErrorResponse errorResponse) {
								if (!isAdded()) {
										AppDialog.hide();
										return;
								}
								if (errorResponse.isNetworkError()) {
										AppDialog.showQueryMessage(getActivity(), null, getString(R.string.TEXT_no_internet), false,
												getString(R.string.B_reload), new View.OnClickListener() {
														@Override
														public void onClick(View v) {
																AppDialog.hide();
																answerTicket();
														}
												},
												getString(R.string.B_cancel), new View.OnClickListener() {
														@Override
														public void onClick(View v) {
																AppDialog.hide();
														}
												}
										);
								} else {
										AppDialog.showMessage(getActivity(), errorResponse.getReason());
								}
						}
				});
		}

		/**
		 * Adapter over one request's comments, shown in the reverse of the order the provider
		 * returned them. It keeps the response's users keyed by id to find each comment's author,
		 * and compares authors with the requester id to tell the requester's own comments from
		 * replies.
		 */
		private class CommentAdapter extends BaseAdapter {
				Context mContext;
				long mRequesterId;
				CommentsResponse response;
				HashMap<Long, User> users;
				List<CommentResponse> comments;

				public CommentAdapter(Context context, long requesterId) {
						this.mContext = context;
						this.mRequesterId = requesterId;
				}

				/**
				 * Rebuilds the author map, reverses the provider's comment list in place and keeps
				 * it, then refreshes the rows and hides the loading dialog opened in onResume.
				 * Example: comments A, B, C arrive and the rows show C, B, A. A later call
				 * replaces both the map and the list.
				 */
				public void updateData(CommentsResponse response) {
						this.response = response;

						this.users = new HashMap<Long, User>();
						for (User user : response.getUsers()) {
								this.users.put(user.getId(), user);
						}

						List<CommentResponse> rComments = response.getComments();
						Collections.reverse(rComments);

						this.comments = new ArrayList<CommentResponse>();
						this.comments = rComments;

						this.notifyDataSetChanged();
						AppDialog.hide();
				}

				@Override
				public int getCount() {
						// Zero until the first updateData, so getView is never asked for rows
						// before the users map and list exist.
						if (response != null) {
								return response.getComments().size();
						} else {
								return 0;
						}
				}

				@Override
				public CommentResponse getItem(int position) {
						return comments.get(position);
				}

				@Override
				public long getItemId(int position) {
						// The row position doubles as the id, so ids are not stable across
						// updates.
						return position;
				}

				private ViewHolder createViewHolder(View v) {
						ViewHolder holder = new ViewHolder();
						holder.commentLL = v.findViewById(R.id.commentLL);
						holder.leftSpaceV = v.findViewById(R.id.leftSpaceV);
						holder.rightSpaceV = v.findViewById(R.id.rightSpaceV);
						holder.commentTV = v.findViewById(R.id.commentTV);
						holder.dateTV = v.findViewById(R.id.dateTV);
						return holder;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
						ViewHolder holder;
						// ¿Está la vista ya inflada y cargada en memoria?
						if (convertView == null) {
								LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
								// A fresh row gets its holder built once; recycled rows reuse the
								// one stored in their tag.
								convertView = vi.inflate(R.layout.list_line_support_comment, null);

								holder = createViewHolder(convertView);
						} else {
								holder = (ViewHolder) convertView.getTag();
						}

						// Storing the holder on every pass keeps the tag set for the next time
						// this view is recycled.
						convertView.setTag(holder);
						// ======================================
						CommentResponse comment = getItem(position);

						// Authors are resolved through the map filled in updateData.
						User user = users.get(comment.getAuthorId());

						// text to left or right?
						if (mRequesterId == user.getId()) {
								// The requester's own comments use the right-hand bubble with a
								// spacer on the left and white links; everyone else's use the left
								// bubble, a spacer on the right and light blue links.
								holder.commentLL.setBackgroundResource(R.drawable.bubble_right);
								holder.leftSpaceV.setVisibility(View.VISIBLE);
								holder.rightSpaceV.setVisibility(View.GONE);
								holder.commentTV.setLinkTextColor(ContextCompat.getColor(getContext(), R.color.white));
						} else {
								holder.commentLL.setBackgroundResource(R.drawable.bubble_left);
								holder.leftSpaceV.setVisibility(View.GONE);
								holder.rightSpaceV.setVisibility(View.VISIBLE);
								holder.commentTV.setLinkTextColor(ContextCompat.getColor(getContext(), R.color.blueLight));
						}

						// kk is the 1 to 24 hour field, so a comment posted at 00:10 shows its
						// time as 24:10.
						SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy - kk:mm", Locale.getDefault());
						holder.dateTV.setText(sdf.format(comment.getCreatedAt()));

						// strip the support team signature from the body
						int index = comment.getBody().indexOf("\n\nEl equipo de Acme");
						// Keeps only the text before the first occurrence of the signature marker,
						// so a body "Thanks\n\n" followed by the marker and more lines shows just
						// "Thanks"; bodies without the marker are shown in full.
						if (index != -1) {
								String trimBody = comment.getBody().substring(0, index);
								holder.commentTV.setText(trimBody);
						} else {
								holder.commentTV.setText(comment.getBody());
						}

						return convertView;
				}

				/**
				 * Caches the row's views so findViewById runs once per inflated row, not on every
				 * bind.
				 */
				private class ViewHolder {
						public LinearLayout commentLL;
						public View leftSpaceV, rightSpaceV;
						public TextView commentTV;
						public TextView dateTV;
				}
		}
}
