package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;

import kotlin.Metadata;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ProviderInfo;

@Metadata(k = 1, mv = {1, 1, 10}, bv = {1, 0, 2}, d1 = "\0*\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\u0018\u0010\u0005\u001a\u00020\u00062\b\u0010\u0007\u001a\u0004\u0018\u00010\b2\u0006\u0010\t\u001a\u00020\nJ\u0010\u0010\u000b\u001a\u00020\f2\u0006\u0010\u0007\u001a\u00020\bH\u0002\u00a8\u0006\r", d2 = {"Lcom/ms/engage/ui/ProviderAdapter$ViewHolder;", "Landroid/support/v7/widget/RecyclerView$ViewHolder;", "itemView", "Landroid/view/View;", "(Landroid/view/View;)V", "bind", "", "itemData", "Lcom/ms/engage/model/SsoProvider;", "onClicklistener", "Landroid/view/View$OnClickListener;", "setProviderIcon", "", "Engage_release"})
public final class ProviderViewHolder extends RecyclerView.ViewHolder
{

  public ProviderViewHolder(@NotNull View itemView)
  {
    super(itemView);
    Intrinsics.checkParameterIsNotNull(itemView, "itemView");
  }

  public final void bind(@Nullable ProviderInfo itemData, @NotNull View.OnClickListener onClicklistener)
  {
    Intrinsics.checkParameterIsNotNull(onClicklistener, "onClicklistener");
    View view = itemView;
    Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
    TextView textView = (TextView)view.findViewById(ViewIds2.providerBtnText);
    Intrinsics.checkExpressionValueIsNotNull(textView, "itemView.providerBtnText");
    if (itemData == null) {
      Intrinsics.throwNpe();
    }

    String name = itemData.getName();
    textView.setText(name);
    view = itemView;
    Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
    LinearLayout button = (LinearLayout)view.findViewById(ViewIds2.providerBtn);
    Intrinsics.checkExpressionValueIsNotNull(button, "itemView.providerBtn");
    button.setTag(itemData);
    view = itemView;
    Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
    ((LinearLayout)view.findViewById(ViewIds2.providerBtn)).setOnClickListener(onClicklistener);
    view = itemView;
    Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
    ImageView iconView = (ImageView)view.findViewById(ViewIds2.providerIcon);
    int iconRes;
    if (Intrinsics.areEqual(itemData.getType(), "G"))
      iconRes = ViewIds.providerIconG;
    else if (Intrinsics.areEqual(itemData.getType(), "Okta"))
      iconRes = ViewIds.providerIconOkta;
    else if (Intrinsics.areEqual(itemData.getType(), "ADFS"))
      iconRes = ViewIds.providerIconAdfs;
    else if (Intrinsics.areEqual(itemData.getType(), "M"))
      iconRes = ViewIds.providerIconM;
    else if (Intrinsics.areEqual(itemData.getType(), "OneLogin"))
      iconRes = ViewIds.providerIconOneLogin;
    else if (Intrinsics.areEqual(itemData.getType(), "OneLogin"))
      iconRes = ViewIds.providerIconOneLogin;
    else if (Intrinsics.areEqual(itemData.getType(), "Centrify"))
      iconRes = ViewIds.providerIconCentrify;
    else if (Intrinsics.areEqual(itemData.getType(), "Ilantus"))
      iconRes = ViewIds.providerIconIlantus;
    else if (Intrinsics.areEqual(itemData.getType(), "PingOne"))
      iconRes = ViewIds.providerIconPingOne;
    else if (Intrinsics.areEqual(itemData.getType(), "SecureAuth"))
      iconRes = ViewIds.providerIconSecureAuth;
    else if (Intrinsics.areEqual(itemData.getType(), "Bitium"))
      iconRes = ViewIds.providerIconBitium;
    else if (Intrinsics.areEqual(itemData.getType(), "Google Cloud Identity"))
      iconRes = ViewIds.providerIconGoogleCloudIdentity;
    else if (Intrinsics.areEqual(itemData.getType(), "Other SAML Providers"))
      iconRes = ViewIds.providerIconOtherSaml;
    else
      iconRes = ViewIds.providerIconDefault;

    iconView.setImageResource(iconRes);
  }

  private static int getProviderIcon(ProviderInfo itemData)
  {
    int iconRes;
    if (Intrinsics.areEqual(itemData.getType(), "G"))
      iconRes = ViewIds.providerIconG;
    else if (Intrinsics.areEqual(itemData.getType(), "Okta"))
      iconRes = ViewIds.providerIconOkta;
    else if (Intrinsics.areEqual(itemData.getType(), "ADFS"))
      iconRes = ViewIds.providerIconAdfs;
    else if (Intrinsics.areEqual(itemData.getType(), "M"))
      iconRes = ViewIds.providerIconM;
    else if (Intrinsics.areEqual(itemData.getType(), "OneLogin"))
      iconRes = ViewIds.providerIconOneLogin;
    else if (Intrinsics.areEqual(itemData.getType(), "OneLogin"))
      iconRes = ViewIds.providerIconOneLogin;
    else if (Intrinsics.areEqual(itemData.getType(), "Centrify"))
      iconRes = ViewIds.providerIconCentrify;
    else if (Intrinsics.areEqual(itemData.getType(), "Ilantus"))
      iconRes = ViewIds.providerIconIlantus;
    else if (Intrinsics.areEqual(itemData.getType(), "PingOne"))
      iconRes = ViewIds.providerIconPingOne;
    else if (Intrinsics.areEqual(itemData.getType(), "SecureAuth"))
      iconRes = ViewIds.providerIconSecureAuth;
    else if (Intrinsics.areEqual(itemData.getType(), "Bitium"))
      iconRes = ViewIds.providerIconBitium;
    else if (Intrinsics.areEqual(itemData.getType(), "Google Cloud Identity"))
      iconRes = ViewIds.providerIconGoogleCloudIdentity;
    else if (Intrinsics.areEqual(itemData.getType(), "Other SAML Providers"))
      iconRes = ViewIds.providerIconOtherSaml;
    else
      iconRes = ViewIds.providerIconDefault;

    return iconRes;
  }
}
