// Stand-in for play-services-fitness' HistoryClient: data history stored in Google Fit (unreachable here: calls fail).
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;

public class HistoryClient {
    HistoryClient() { }

    public Task<Void> insertData(DataSet dataSet) { return Fitness.notConnected(); }

    public Task<DataReadResponse> readData(DataReadRequest request) { return Fitness.notConnected(); }
}
