/*
 * Shows the details of a sign-up activity. The constructor inflates the layout and looks up each
 * label and the web view once. updateInfo then copies one CardActivityDetailBean's data into those
 * views, rendering its content as HTML and formatting its second-based timestamps.
 */
package com.zentevex.october.pages.activity.signactivity;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zentevex.october.R;
import com.zentevex.october.bean.CardActivityDetailBean;
import com.zentevex.october.util.DateHelper;
import com.zentevex.october.view.ViewController;

public class SignUpDetailViewController extends ViewController {
    public SignUpDetailViewController(ViewGroup container) {
        super(container, R.layout.controller_signup_detail_view);

        View v = getView();
        // The fields are declared at the bottom of the class, and every one except signType is
        // filled in by updateInfo.
        title = (TextView) v.findViewById(R.id.title_label);
        address = (TextView) v.findViewById(R.id.address_label);
        signType = (TextView) v.findViewById(R.id.sign_type_label);
        contact = (TextView) v.findViewById(R.id.contact_label);
        contactTel = (TextView) v.findViewById(R.id.contact_tel_label);
        startTime = (TextView) v.findViewById(R.id.start_time_label);
        finishTime = (TextView) v.findViewById(R.id.finish_time_label);
        activityStartTime = (TextView) v.findViewById(R.id.activity_start_time_label);
        activityFinishTime = (TextView) v.findViewById(R.id.activity_finish_time_label);
        webView = (WebView) v.findViewById(R.id.content_webview);

    }


    /**
     * Calling this again overwrites the views with the new bean's values. If getData returns null,
     * every view keeps what it showed before.
     */
    public void updateInfo(CardActivityDetailBean info) {
        CardActivityDetailBean.DataBean detail = info.getData();
        if (null != detail) {
            title.setText(detail.getTitle());
            address.setText(detail.getAddress());
            contact.setText(detail.getContact());
            // The content string is loaded directly as UTF-8 HTML. The null base URL and history
            // URL leave relative links without a base.
            webView.loadDataWithBaseURL(null, detail.getContent(), "text/html", "UTF-8", null);
            contactTel.setText(detail.getContact_tel());
            // The timestamps arrive in seconds. The cast to long comes before the multiply by
            // 1000, which keeps the product from overflowing int. For example, 1,700,000,000
            // seconds becomes 1,700,000,000,000 ms.
            startTime.setText(DateHelper.formatDateTime((long) detail.getStart_time() * 1000));
            finishTime.setText(DateHelper.formatDateTime((long) detail.getFinish_time() * 1000));
            activityStartTime.setText(DateHelper.formatDateTime((long) detail.getActivity_start_time() * 1000));
            activityFinishTime.setText(DateHelper.formatDateTime((long) detail.getActivity_finish_time() * 1000));
        }

    }
    /**
     * These fields have package-level access and are assigned only in the constructor.
     */
    TextView title;
    TextView address;
    TextView signType;
    TextView contact;
    TextView contactTel;
    TextView startTime;
    TextView finishTime;
    TextView activityStartTime;
    TextView activityFinishTime;
    WebView webView;
}
