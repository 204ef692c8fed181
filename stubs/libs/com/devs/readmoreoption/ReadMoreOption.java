// Stand-in for ReadMoreOption (not served): collapses a TextView's text behind a clickable more/less label.
package com.devs.readmoreoption;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ReadMoreOption {
    public static final int TYPE_LINE = 1;
    public static final int TYPE_CHARACTER = 2;

    private final Builder b;

    private ReadMoreOption(Builder builder) {
        b = builder;
    }

    public void addReadMoreTo(final TextView textView, final CharSequence text) {
        textView.setText(text);
        if (text == null) return;
        if (b.textLengthType == TYPE_CHARACTER) {
            if (text.length() > b.textLength) collapse(textView, text, b.textLength);
            return;
        }
        textView.post(new Runnable() {
            @Override
            public void run() {
                Layout layout = textView.getLayout();
                if (b.textLength <= 0 || layout == null || layout.getLineCount() <= b.textLength) return;
                // Leave room on the last line for the label.
                int end = layout.getLineEnd(b.textLength - 1) - b.moreLabel.length() - 4;
                collapse(textView, text, Math.max(0, end));
            }
        });
    }

    private void collapse(TextView textView, CharSequence text, int end) {
        while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) end--;
        show(textView, text.subSequence(0, end), b.moreLabel, b.moreLabelColor, text, end);
    }

    private void show(final TextView textView, CharSequence shown, String label, int color,
                      final CharSequence text, final int end) {
        final boolean collapsed = shown.length() < text.length();
        SpannableStringBuilder sb = new SpannableStringBuilder(shown).append(" ");
        int start = sb.length();
        sb.append(label);
        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (b.expandAnimation && textView.getParent() instanceof ViewGroup) {
                    TransitionManager.beginDelayedTransition((ViewGroup) textView.getParent());
                }
                if (collapsed) {
                    show(textView, text, b.lessLabel, b.lessLabelColor, text, end);
                } else {
                    collapse(textView, text, end);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(b.labelUnderLine);
            }
        }, start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(sb);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static class Builder {
        private int textLength = 100;
        private int textLengthType = TYPE_CHARACTER;
        private String moreLabel = "read more";
        private String lessLabel = "read less";
        private int moreLabelColor = Color.BLUE;
        private int lessLabelColor = Color.BLUE;
        private boolean labelUnderLine;
        private boolean expandAnimation;

        public Builder(Context context) {
        }

        public Builder textLength(int length, int type) {
            textLength = length;
            textLengthType = type;
            return this;
        }

        public Builder moreLabel(String label) {
            moreLabel = label;
            return this;
        }

        public Builder lessLabel(String label) {
            lessLabel = label;
            return this;
        }

        public Builder moreLabelColor(int color) {
            moreLabelColor = color;
            return this;
        }

        public Builder lessLabelColor(int color) {
            lessLabelColor = color;
            return this;
        }

        public Builder labelUnderLine(boolean underline) {
            labelUnderLine = underline;
            return this;
        }

        public Builder expandAnimation(boolean animate) {
            expandAnimation = animate;
            return this;
        }

        public ReadMoreOption build() {
            return new ReadMoreOption(this);
        }
    }
}
