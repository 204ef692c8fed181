/*
 * Builds and shows a dialog that offers a switch to another account kind. The entry for the
 * current user type is hidden, which leaves the other two, and tapping an entry dismisses the
 * dialog and starts that kind's screen.
 */
package com.cytelix.electoralcommission.citizens;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.cytelix.electoralcommission.R;
import com.cytelix.electoralcommission.UserTypes;
import com.cytelix.electoralcommission.electoralcommission.signin.EcSigninActivity;
import com.cytelix.electoralcommission.mediapersonals.MediaPersonSigninActivity;

public class AccountSwitchFuntionality {
   public static void showSwitchPopup(Context context, UserTypes userTypes) {

        AlertDialog dialog;
        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_switch_account, null);
        View ecView = mView.findViewById(R.id.id_menu_electoral_commission);
        View medpView = mView.findViewById(R.id.id_menu_media_personal);
        View citView = mView.findViewById(R.id.id_menu_citizen);

        // At most one of these checks matches; with a null type none match and all three entries
        // stay visible.
        if (userTypes == UserTypes.CITIZEN) {
            citView.setVisibility(View.GONE);
        }
        if (userTypes == UserTypes.EC_OFFICIAL) {
            ecView.setVisibility(View.GONE);
        }
        if (userTypes == UserTypes.MEDIA_PERSON) {
            medpView.setVisibility(View.GONE);
        }


       AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(mView);

        // The dialog is created before the listeners are attached because each lambda dismisses
        // this same instance.
        dialog = builder.create();

        citView.setOnClickListener(view -> {
            dialog.dismiss();
            context.startActivity(new Intent(context, HomeOthersActivity.class));
        });

        medpView.setOnClickListener(view -> {
            dialog.dismiss();
            context.startActivity(new Intent(context, MediaPersonSigninActivity.class));
        });

        ecView.setOnClickListener(view -> {
            dialog.dismiss();
            context.startActivity(new Intent(context, EcSigninActivity.class));
        });

        dialog.show();
    }
}
