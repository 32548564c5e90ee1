package app.common.cpl.contract;

import com.welbeno.isaman.bean.CplDetailsData;
import com.welbeno.isaman.bean.CplUserPattakeData;
import com.welbeno.mi.bean.CPAResult;

/** The CPL screen as its presenter and its base answer it. */
public interface CplDetailView {
    void showCplDetail(CplDetailsData detailsData);

    /** state "1" a load, "2" a refresh, "5" a download check. */
    void showLoading(String state);

    void complete();

    /** type "1" the details failed, "3" silent, "4" receiving failed, else a message. */
    void showError(String type, int errCode, String msg);

    void showErrorView();

    void showDownload();

    void showDownloadError(String msg);

    void startDownload();

    void startReceiveTask();

    void showReceiveResult(CPAResult info);

    void onReceiveError(String msg);

    void queryTaskStatus();

    void showCplUserTake(CplUserPattakeData data, Boolean isPubilc);
}
