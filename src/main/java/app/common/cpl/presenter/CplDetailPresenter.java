package app.common.cpl.presenter;

import com.welbeno.isaman.bean.CplDetailsData;

import java.util.Map;

import app.common.cpl.contract.CplDetailView;
import app.common.net.Api;
import app.common.user.session.UserSession;

/** Loads a CPL task and asks the server whether it may be downloaded; answers through the view. */
public class CplDetailPresenter {
    private CplDetailView view;
    private boolean loading;

    public void attachView(CplDetailView view) {
        this.view = view;
    }

    public boolean isLoading() {
        return loading;
    }

    private static Map<String, String> params(String cplId) {
        Map<String, String> params = UserSession.getInstance().params();
        params.put("cpl_id", cplId);
        return params;
    }

    public void loadDetail(String cplId) {
        loading = true;
        view.showLoading("1");
        Api.post("cpl/details", params(cplId), CplDetailsData.class, new Api.Callback<CplDetailsData>() {
            @Override
            public void onSuccess(CplDetailsData data, String msg) {
                loading = false;
                view.complete();
                view.showCplDetail(data);
            }

            @Override
            public void onError(String msg) {
                loading = false;
                view.complete();
                view.showError("1", 0, msg);
            }
        });
    }

    public void checkDownload(String cplId) {
        view.showLoading("5");
        Api.post("cpl/check_download", params(cplId), Object.class, new Api.Callback<Object>() {
            @Override
            public void onSuccess(Object data, String msg) {
                view.showDownload();
            }

            @Override
            public void onError(String msg) {
                view.showDownloadError(msg);
            }
        });
    }
}
