/*
 * Builds the answer form from a task's template and keeps three lists side by side, one entry per
 * question: the question, its inflated row and its uploaded screenshot address. setTemplate
 * rebuilds all three, and validate and the getters read the rows and screenshots by question
 * index. A screenshot pick starts an activity for a result with REQUEST_PICK plus the question
 * index. The hosting activity must pass results to onPickResult, which uploads the image and
 * stores its address at that index.
 */
package com.welbeno.mi.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.accept.fatigue.mince.R;
import com.bumptech.glide.Glide;
import com.welbeno.mi.bean.CpaDetails;
import com.welbeno.mi.ui.activity.CpaImagePreviewActivity;

import java.util.ArrayList;
import java.util.List;

import app.common.net.Api;
import app.common.util.Logger;

/**
 * The answer form of a CPA task, built from its template: a text field for each "text" question,
 * and for each "image" question its sample image (tapped: the preview) and a screenshot slot
 * (tapped: an image is picked, uploaded to the server and shown).
 */
public class CpaTemplateView extends LinearLayout {
    /**
     * Base of the pick request codes: question i uses 1000 + i, so onPickResult recovers i by
     * subtraction, e.g. code 1003 is the fourth question.
     */
    public static final int REQUEST_PICK = 1000;

    /**
     * Index i here, in items and in screenshots all belong to the same question.
     */
    private final List<CpaDetails.Template> questions = new ArrayList<>();
    private final List<View> items = new ArrayList<>();
    /** The uploaded address of each question's screenshot, null where there is none. */
    private final List<String> screenshots = new ArrayList<>();

    public CpaTemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setTemplate(CpaDetails details, boolean setAnswer) {
        // All lists are cleared together so that their indices stay aligned with the rebuilt rows.
        removeAllViews();
        questions.clear();
        items.clear();
        screenshots.clear();
        if (details.getTemplate() == null) {
            return;
        }
        // Samples of all image questions; each sample opens the preview at its own position in
        // this list, which counts only questions that have a sample.
        final ArrayList<String> samples = new ArrayList<>();
        // Counters into the sent answers: the k-th text question takes answer k and the k-th image
        // question takes image k, e.g. template [text, image, text] maps to answer[0], images[0],
        // answer[1].
        int text = 0;
        int image = 0;
        for (final CpaDetails.Template question : details.getTemplate()) {
            // Taken before adding, so it equals the question's index in all three lists.
            final int index = questions.size();
            questions.add(question);
            boolean isImage = "image".equals(question.getType());
            View item = LayoutInflater.from(getContext()).inflate(
                    isImage ? R.layout.item_cpa_screenshot : R.layout.item_cpa_question, this, false);
            ((TextView) item.findViewById(R.id.tv_question)).setText((index + 1) + ". " + question.getTitle());
            // Stays null unless a sent image is restored, which leaves the slot unanswered for
            // validate.
            String screenshot = null;
            if (isImage) {
                if (question.getSample() != null) {
                    final int sampleIndex = samples.size();
                    samples.add(question.getSample());
                    ImageView sample = item.findViewById(R.id.iv_sample);
                    Glide.with(getContext()).load(question.getSample()).into(sample);
                    sample.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CpaImagePreviewActivity.start(getContext(), samples, sampleIndex);
                        }
                    });
                }
                item.findViewById(R.id.iv_screenshot).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Request code 1000 + index tells onPickResult which slot to fill; the
                        // view's context must be an Activity for the cast below.
                        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                        ((Activity) getContext()).startActivityForResult(pick, REQUEST_PICK + index);
                    }
                });
                // Sent images beyond the number of image questions are ignored; when there are
                // fewer, the later slots stay empty.
                if (setAnswer && details.getImages() != null && image < details.getImages().size()) {
                    screenshot = details.getImages().get(image++);
                    showScreenshot(item, screenshot);
                }
            } else if (setAnswer && details.getAnswer() != null && text < details.getAnswer().size()) {
                ((EditText) item.findViewById(R.id.et_answer)).setText(details.getAnswer().get(text++));
            }
            // Added for every question, text ones too, which keeps the indices aligned.
            screenshots.add(screenshot);
            items.add(item);
            addView(item);
        }
    }

    private void showScreenshot(View item, String url) {
        Glide.with(getContext()).load(url).into((ImageView) item.findViewById(R.id.iv_screenshot));
    }

    /**
     * Whether every question is answered; with showTip the first one that is not is named in a tip.
     */
    public boolean validate(boolean showTip) {
        for (int i = 0; i < questions.size(); i++) {
            boolean isImage = "image".equals(questions.get(i).getType());
            // An image question counts as answered once an upload has succeeded; a text question
            // needs non-blank text after trimming, so spaces alone fail.
            boolean answered = isImage ? screenshots.get(i) != null
                    : ((EditText) items.get(i).findViewById(R.id.et_answer)).getText().toString().trim().length() > 0;
            if (!answered) {
                if (showTip) {
                    Logger.show((isImage ? "请上传截图：" : "请填写答案：") + questions.get(i).getTitle());
                }
                // Stops at the first unanswered question, so the tip names only that one.
                return false;
            }
        }
        return true;
    }

    /** The text answers, in the order of their questions. */
    public List<String> getTempleteFormBody() {
        List<String> answers = new ArrayList<>();
        for (int i = 0; i < questions.size(); i++) {
            // Answers are trimmed and blanks kept as empty strings, so each position matches a
            // text question.
            if (!"image".equals(questions.get(i).getType())) {
                answers.add(((EditText) items.get(i).findViewById(R.id.et_answer)).getText().toString().trim());
            }
        }
        return answers;
    }

    /** The addresses of the uploaded screenshots, in the order of their questions. */
    public List<String> getTempleteScreenshot() {
        List<String> images = new ArrayList<>();
        // Empty slots are skipped, so positions line up with the image questions only when every
        // slot is filled, which validate checks.
        for (String screenshot : screenshots) {
            if (screenshot != null) {
                images.add(screenshot);
            }
        }
        return images;
    }

    /** Takes the image picked for a screenshot slot; false for any other result. */
    public boolean onPickResult(int requestCode, int resultCode, Intent data) {
        // Codes outside 1000 to 1000 + rows - 1 belong to others, e.g. REQUEST_TASK_APP 101 gives
        // -899 and returns false.
        final int index = requestCode - REQUEST_PICK;
        if (index < 0 || index >= items.size()) {
            return false;
        }
        // A cancelled or empty pick is still this view's, so it returns true and the activity
        // handles it no further.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return true;
        }
        byte[] image;
        try {
            image = Api.readBytes(getContext().getContentResolver().openInputStream(data.getData()));
        } catch (Exception e) {
            Logger.show("图片读取失败");
            return true;
        }
        Api.upload(image, new Api.Callback<String>() {
            @Override
            public void onSuccess(String url, String msg) {
                // Only a successful upload records the address; on error the slot keeps any
                // earlier one.
                screenshots.set(index, url);
                showScreenshot(items.get(index), url);
            }

            @Override
            public void onError(String msg) {
                Logger.show(msg);
            }
        });
        return true;
    }
}
