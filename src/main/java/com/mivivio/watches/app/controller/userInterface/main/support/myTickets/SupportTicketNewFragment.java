/*
 * Form for opening a new support request. One text watcher enables the send button only while both
 * subject and description hold non-blank text. sendTicket appends a device block with brand,
 * model, board, Android release, app version, and either the serial number or a stored SKU to the
 * description, then creates the request through the Zendesk request provider. On success a
 * confirmation is shown and dismissing it goes back; a network error offers a retry that repeats
 * the whole send.
 */
package com.mivivio.watches.app.controller.userInterface.main.support.myTickets;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.mivivio.watches.R;
import com.mivivio.watches._library.util.SharedPreferencesUtil;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.AppDialog;
import com.mivivio.watches.app.controller.AppUtil;
import com.mivivio.watches.app.controller.manager.AppDeviceManager;
import com.mivivio.watches.app.controller.userInterface.main.MainBaseFragment;
import com.zendesk.sdk.model.request.CreateRequest;
import com.zendesk.sdk.network.RequestProvider;
import com.zendesk.sdk.network.impl.ZendeskRequestProvider;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

public class SupportTicketNewFragment extends MainBaseFragment {
		EditText subjetET, descriptionET;
		Button sendTicketB;
		/**
		 * Kept as a field only to hold the inflated root returned by onCreateView.
		 */
		View view;

		public static SupportTicketNewFragment newInstance() {
				SupportTicketNewFragment fragment = new SupportTicketNewFragment();
				fragment.setTitle(App.getInstance().getString(R.string.TITLE_support_ticket_new));
				return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
				view = getThemedView(inflater, container, R.style.MainCustomTheme, R.layout.fragment_support_ticket_new);
				subjetET = view.findViewById(R.id.subjectET);
				descriptionET = view.findViewById(R.id.descriptionET);
				sendTicketB = view.findViewById(R.id.sendTicketB);

				// The same watcher is attached to both fields and always rechecks both, so editing
				// either one can turn the button on or off.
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
								if (!subjetET.getText().toString().trim().equals("") && !descriptionET.getText().toString().trim().equals("")) {
										sendTicketB.setEnabled(true);
								} else {
										sendTicketB.setEnabled(false);
								}
						}
				};
				subjetET.addTextChangedListener(textWatcher);
				descriptionET.addTextChangedListener(textWatcher);

				sendTicketB.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
								sendTicket();
						}
				});

				return view;
		}

		@Override
		public void onResume() {
				super.onResume();
				showActionBar(true);
		}

		private void sendTicket() {
				AppDialog.showMessage(getActivity(), getString(R.string.TEXT_message_sending), false);

				// Builds a trailer set off by dashed lines, e.g. "\n-------\nModel: brand
				// model\nBoard: ...\nAndroid version: ...\nApp Version version: ...\nSN:
				// ...\n-------", appended after the user's text.
				String body = "\n-------\nModel: " + Build.BRAND + " " + Build.MODEL;
				body += "\nBoard: " + Build.BOARD;
				body += "\nAndroid version: " + Build.VERSION.RELEASE;
				body += "\nApp Version version: " + AppUtil.getAppVersion();
				String sn = AppDeviceManager.getInstance().getSerialNumber();
				// The serial number takes priority; the SKU from shared preferences is used only
				// when no serial number is known, and neither line is added when both are empty.
				if (sn != null && !sn.equals("")) {
						body += "\nSN: " + sn;
				} else {
						String sku = SharedPreferencesUtil.get(getContext(), "sku", "").toString();
						if (!sku.equals("")) {
								body += "\nSKU: " + sku;
						}
				}
				body += "\n-------";

				RequestProvider requestProvider = new ZendeskRequestProvider();
				CreateRequest request = new CreateRequest();
				// Subject and description are sent as typed, untrimmed; only the enable check
				// trims them.
				request.setSubject(subjetET.getText().toString());
				request.setDescription(descriptionET.getText().toString() + body);

				requestProvider.createRequest(request, new ZendeskCallback<CreateRequest>() {

						@Override
						public void onSuccess(CreateRequest result) {
								// Dismissing the confirmation hides the dialog and goes back to
								// the previous screen.
								AppDialog.showMessage(getActivity(), getString(R.string.TEXT_message_sended), new DialogInterface.OnCancelListener() {
										@Override
										public void onCancel(DialogInterface dialog) {
												AppDialog.hide();
												getActivity().onBackPressed();
										}
								});
						}

						@Override
						public void onError(ErrorResponse errorResponse) {
								// Only network errors offer a retry; any other error just shows
								// its reason.
								if (errorResponse.isNetworkError()) {
										AppDialog.showQueryMessage(getActivity(), null, getString(R.string.TEXT_no_internet), false,
												getString(R.string.B_reload), new View.OnClickListener() {
														@Override
														public void onClick(View v) {
																AppDialog.hide();
																// The retry rebuilds the body from the fields'
																// current text, so edits made meanwhile are sent.
																sendTicket();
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
}
