package com.dh.paysdk.dialog;

import net.tsz.afinal.http.AjaxParams;

/**
 * The form fields that a pay page is posted with (name=value&..., URL-encoded).
 */
public class PostParams extends AjaxParams {
}
