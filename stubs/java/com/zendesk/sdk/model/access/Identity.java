// Stand-in for the Zendesk SDK's Identity: who the app's user is towards the help desk.
package com.zendesk.sdk.model.access;

public interface Identity {
}
