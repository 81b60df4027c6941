/*
 * Opens the device's mail composer through a mailto SENDTO intent, from either an activity or a
 * fragment, and shows a message dialog when launching fails. Both entry points share
 * makeMailIntent and differ only in which FragmentManager hosts the fallback dialog.
 */
package jp.co.calsazo.templateproject.util;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.manager.MessageManager;

public class EmailUtil {

    /**
     * Email 送信機能を呼び出す（Actvity 用）
     */
    public static void showMailer(FragmentActivity activity, String address, String subject, String text) {
        if (activity == null) return;
        Intent intent = makeMailIntent(address, subject, text);
        try {
            // startActivity throws ActivityNotFoundException when no app handles mailto; any
            // exception here leads to the fallback dialog.
            activity.startActivity(intent);
        } catch (Exception e) {
            showMailerNothingMessage(activity.getSupportFragmentManager());
        }
    }

    /**
     * Email 送信機能を呼び出す（Fragment 用）
     */
    public static void showMailer(Fragment fragment, String address, String subject, String text) {
        if (fragment == null) return;
        Intent intent = makeMailIntent(address, subject, text);
        try {
            fragment.startActivity(intent);
        } catch (Exception e) {
            // The child FragmentManager ties the dialog to this fragment rather than to its
            // activity.
            showMailerNothingMessage(fragment.getChildFragmentManager());
        }
    }

    /**
     * Email 送信機能が端末に無い場合のメッセージを表示
     * @param manager FragmentManager
     */
    private static void showMailerNothingMessage(FragmentManager manager) {
        MessageManager.showMessageDialog(R.string.message_no_mailer, null, null, manager, null);

    }

    /**
     * Email 送信用 Intent を生成
     * @param address null なら TO 宛先は未設定
     * @param subject null なら件名は未設定
     * @param text null なら本文は未設定
     * @return Email 用 Intent
     */
    private static Intent makeMailIntent(String address, String subject, String text) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SENDTO);
        intent.setType("text/plain");
        // A null address gives a bare "mailto:" URI, so the composer opens with no recipient
        // filled in.
        intent.setData(Uri.parse("mailto:" + ((address != null) ? address : "")));
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        return intent;
    }

}
