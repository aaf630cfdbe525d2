package com.ms.engage.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.widget.TextAwesome;

import java.util.HashMap;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(k=1, mv={1, 1, 10}, bv={1, 0, 2}, d1="\u0000T\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u000e\n\u0002\b\u0005\n\u0002\u0010\b\n\u0002\b\u0005\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0000\u0018\u00002\u00020\u0001B\u0005¢\u0006\u0002\u0010\u0002J\u000e\u0010\u0015\u001a\u00020\u00162\u0006\u0010\u0017\u001a\u00020\u0004J&\u0010\u0018\u001a\u0004\u0018\u00010\u00192\u0006\u0010\u001a\u001a\u00020\u001b2\b\u0010\u001c\u001a\u0004\u0018\u00010\u001d2\b\u0010\u001e\u001a\u0004\u0018\u00010\u001fH\u0016J\b\u0010 \u001a\u00020\u0016H\u0016J\u000e\u0010!\u001a\u00020\u00162\u0006\u0010\t\u001a\u00020\nJ\u000e\u0010\"\u001a\u00020\u00162\u0006\u0010#\u001a\u00020\u0010J\u001c\u0010$\u001a\u00020\u00162\b\u0010%\u001a\u0004\u0018\u00010&2\b\u0010'\u001a\u0004\u0018\u00010\nH\u0016J\u0012\u0010(\u001a\u00020\u00162\b\u0010)\u001a\u0004\u0018\u00010*H\u0002R\u001c\u0010\u0003\u001a\u0004\u0018\u00010\u0004X\u0086\u000e¢\u0006\u000e\n\u0000\u001a\u0004\b\u0005\u0010\u0006\"\u0004\b\u0007\u0010\bR\u001a\u0010\t\u001a\u00020\nX\u0086\u000e¢\u0006\u000e\n\u0000\u001a\u0004\b\u000b\u0010\f\"\u0004\b\r\u0010\u000eR\u001a\u0010\u000f\u001a\u00020\u0010X\u0086\u000e¢\u0006\u000e\n\u0000\u001a\u0004\b\u0011\u0010\u0012\"\u0004\b\u0013\u0010\u0014¨\u0006+", d2={"Lcom/ms/engage/ui/PermissionAlertDialog;", "Landroid/support/v4/app/DialogFragment;", "()V", "cancelListener", "Landroid/view/View$OnClickListener;", "getCancelListener", "()Landroid/view/View$OnClickListener;", "setCancelListener", "(Landroid/view/View$OnClickListener;)V", "message", "", "getMessage", "()Ljava/lang/String;", "setMessage", "(Ljava/lang/String;)V", "permisionType", "", "getPermisionType", "()I", "setPermisionType", "(I)V", "cancelBtnListener", "", "onclick", "onCreateView", "Landroid/view/View;", "inflater", "Landroid/view/LayoutInflater;", "container", "Landroid/view/ViewGroup;", "savedInstanceState", "Landroid/os/Bundle;", "onStart", "setMessageTxt", "setPermissionType", "permision", "show", "manager", "Landroid/support/v4/app/FragmentManager;", "tag", "startInstalledAppDetailsActivity", "context", "Landroid/app/Activity;", "Engage_release"})
public final class PermissionAlertDialog extends DialogFragment {
    @Nullable
    private View.OnClickListener cancelListener;
    private int permisionType;
    private HashMap viewCache;
    @NotNull
    private String message = "";

    @NotNull
    private String getMessage() {
        return this.message;
    }

    private void setMessageValue(@NotNull String string) {
        Intrinsics.checkParameterIsNotNull(string, "<set-?>");
        this.message = string;
    }

    @Nullable
    private View.OnClickListener getCancelListener() {
        return this.cancelListener;
    }

    private void setCancelListenerValue(@Nullable View.OnClickListener onClickListener) {
        this.cancelListener = onClickListener;
    }

    private void setPermisionTypeValue(int i) {
        this.permisionType = i;
    }

    private int getPermisionType() {
        return this.permisionType;
    }

    @Nullable
    public final View onCreateView(@NotNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        Dialog dialog = getDialog();
        Intrinsics.checkExpressionValueIsNotNull(dialog, "dialog");
        dialog.getWindow().setBackgroundDrawableResource(17170445);
        return layoutInflater.inflate(ResourceIds.permission_alert_dialog, viewGroup, false);
    }

    public final void setMessage(@NotNull String str) {
        Intrinsics.checkParameterIsNotNull(str, "message");
        this.message = str;
    }

    public final void setCancelListener(@NotNull View.OnClickListener onClickListener) {
        Intrinsics.checkParameterIsNotNull(onClickListener, "onclick");
        this.cancelListener = onClickListener;
    }

    public final void onStart() {
        super.onStart();
        ((AppCompatButton) getViewById(ViewIds2.btn_ok)).setOnClickListener(new PermissionOkClickListener(this));
        TextView textView = (TextView) getViewById(ViewIds2.message_txt);
        Intrinsics.checkExpressionValueIsNotNull(textView, "message_txt");
        textView.setText((CharSequence) this.message);
        ((AppCompatButton) getViewById(ViewIds2.btn_cancel)).setOnClickListener(this.cancelListener);
        TextAwesome textAwesome = (TextAwesome) getViewById(ViewIds2.icon1);
        Intrinsics.checkExpressionValueIsNotNull(textAwesome, "icon1");
        textAwesome.setVisibility(8);
        textAwesome = (TextAwesome) getViewById(ViewIds2.icon2);
        Intrinsics.checkExpressionValueIsNotNull(textAwesome, "icon2");
        textAwesome.setVisibility(8);
        TextView textView2 = (TextView) getViewById(ViewIds2.pulse);
        Intrinsics.checkExpressionValueIsNotNull(textView2, "pulse");
        textView2.setVisibility(8);
        // Show the icons that belong to the requested permission type.
        switch (this.permisionType) {
            case 1:
                ((TextAwesome) getViewById(ViewIds2.icon1)).setText(StringIds.icon_type_one);
                ((TextAwesome) getViewById(ViewIds2.icon2)).setText(StringIds.icon_type_two);
                textAwesome = (TextAwesome) getViewById(ViewIds2.icon1);
                Intrinsics.checkExpressionValueIsNotNull(textAwesome, "icon1");
                textAwesome.setVisibility(0);
                textAwesome = (TextAwesome) getViewById(ViewIds2.icon2);
                Intrinsics.checkExpressionValueIsNotNull(textAwesome, "icon2");
                textAwesome.setVisibility(0);
                textView2 = (TextView) getViewById(ViewIds2.pulse);
                Intrinsics.checkExpressionValueIsNotNull(textView2, "pulse");
                textView2.setVisibility(0);
              
                return;
            case 2:
                ((TextAwesome) getViewById(ViewIds2.icon1)).setText(StringIds.icon_type_two);
                textAwesome = (TextAwesome) getViewById(ViewIds2.icon1);
                Intrinsics.checkExpressionValueIsNotNull(textAwesome, "icon1");
                textAwesome.setVisibility(0);
              
                return;
            case 3:
                ((TextAwesome) getViewById(ViewIds2.icon1)).setText(StringIds.icon_type_three);
                ((TextAwesome) getViewById(ViewIds2.icon2)).setText(StringIds.icon_type_two);
                textAwesome = (TextAwesome) getViewById(ViewIds2.icon1);
                Intrinsics.checkExpressionValueIsNotNull(textAwesome, "icon1");
                textAwesome.setVisibility(0);
                textAwesome = (TextAwesome) getViewById(ViewIds2.icon2);
                Intrinsics.checkExpressionValueIsNotNull(textAwesome, "icon2");
                textAwesome.setVisibility(0);
                textView2 = (TextView) getViewById(ViewIds2.pulse);
                Intrinsics.checkExpressionValueIsNotNull(textView2, "pulse");
                textView2.setVisibility(0);
               
                return;
            case 4:
                ((TextAwesome) getViewById(ViewIds2.icon1)).setText(StringIds.icon_type_four);
                textAwesome = (TextAwesome) getViewById(ViewIds2.icon1);
                Intrinsics.checkExpressionValueIsNotNull(textAwesome, "icon1");
                textAwesome.setVisibility(0);
                
                return;
            default:
              
                return;
        }
    }

    private static void startAppDetailsSettings(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            intent.addFlags(268435456);
            intent.addFlags(1073741824);
            intent.addFlags(8388608);
            activity.startActivity(intent);
        }
    }

    public final void setPermissionType(int permision) {
        this.permisionType = permision;
    }

    public final void show(@Nullable FragmentManager fragmentManager, @Nullable String str) {
        try {
            FragmentTransaction beginTransaction;
            if (fragmentManager != null) {
                beginTransaction = fragmentManager.beginTransaction();
            } else {
                beginTransaction = null;
            }
            if (beginTransaction != null) {
                beginTransaction.add((Fragment) this, str);
            }
            if (beginTransaction != null) {
                beginTransaction.commitAllowingStateLoss();
            }
        } catch (IllegalStateException e) {
        }
    }

    public static final void startInstalledAppDetailsActivity(@Nullable Activity activity) {
        if (activity != null) {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            intent.addFlags(268435456);
            intent.addFlags(1073741824);
            intent.addFlags(8388608);
            activity.startActivity(intent);
        }
    }

    public final void onDestroyView() {
        super.onDestroyView();
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    private View getViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View view2 = getView();
        if (view2 == null) {
            return null;
        }
        view = view2.findViewById(i);
        this.viewCache.put(Integer.valueOf(i), view);
        return view;
    }

    private void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }
}
