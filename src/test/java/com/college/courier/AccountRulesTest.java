/*
 * Checks the rules behind the account screens: IdentityCardHelper on valid and invalid numbers,
 * the sign-in and password-change refusals walked through as tables, and patternCode on sample
 * messages.
 */
package com.college.courier;

import static com.college.courier.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.college.courier.activity.ModifyPwActivity;
import com.college.courier.util.IdentityCardHelper;
import com.college.courier.util.Sp;
import com.college.courier.util.UtilTools;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The rules under the account jobs: ID-card numbers, the phone and password checks, the SMS code. */
public class AccountRulesTest extends CourierTestBase {

    @Test
    public void identityCard_checkCharBirthDateAndShortForm() {
        IdentityCardHelper id = new IdentityCardHelper();
        // Both cases of the final x pass, since the check character is upper-cased before the
        // comparison.
        assertTrue(id.isValidatedAllIdcard("11010519491231002X"));
        assertTrue(id.isValidatedAllIdcard("11010519491231002x"));
        // 2000 is divisible by 400, so 29 February 2000 exists.
        assertTrue(id.isValidatedAllIdcard("110105200002290013"));
        assertFalse(id.isValidatedAllIdcard("110105194912310021")); // wrong check char
        // right check chars, impossible birth dates
        assertFalse(id.isValidatedAllIdcard("110105189912310031")); // 1899
        assertFalse(id.isValidatedAllIdcard("110105190002290017")); // 1900 had no 29 February
        assertFalse(id.isValidatedAllIdcard("110105209912310010")); // born in the future
        assertFalse(id.isValidatedAllIdcard("110105194913310021")); // month 13
        // An X among the first seventeen characters fails the digit check before any sum is taken.
        assertFalse(id.isValidatedAllIdcard("1101051949123100XX"));
        // Seventeen characters fit neither form.
        assertFalse(id.isValidatedAllIdcard("11010519491231002"));
        // The short form reads its date as 19491231 and has no check character.
        assertTrue(id.isValidatedAllIdcard("110105491231002"));
        assertFalse(id.isValidatedAllIdcard("110105490230002")); // 30 February
        // The short form must be all digits, so a final X is refused.
        assertFalse(id.isValidatedAllIdcard("11010549123100X"));
        assertFalse(id.isValidatedAllIdcard(null));
    }

    @Test
    public void login_refusesBadPhoneOrNoPasswordBeforeAsking() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        // Each row is phone, password and the expected toast: an empty phone, a number not
        // starting with 1, ten digits, then a missing password.
        String[][] cases = {{"", "x", "请输入手机号"}, {"23800138000", "x", "请输入正确的手机号"},
                {"1380013800", "x", "请输入正确的手机号"}, {PHONE, "", "请输入登录密码"}};
        for (String[] c : cases) {
            type(login, R.id.mobile_et, c[0]);
            type(login, R.id.tv_password, c[1]);
            click(login, R.id.mobile_login);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        type(login, R.id.tv_password, "654321");
        click(login, R.id.mobile_login);
        // Only the wrong password reaches the backend, and its refusal arrives later from a
        // network thread, hence waitFor.
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A failed sign-in opens nothing and stores no user.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", Sp.getUserId());
    }

    @Test
    public void modifyPassword_checksInOrder() throws Exception {
        signIn();
        Activity a = open(ModifyPwActivity.class);
        // old, new, again -> the refusal, each case passing the checks before it
        String[][] cases = {{"", "", "", "请输入现密码"}, {"abc12345", "", "", "请输入新密码"},
                {"abc12345", "abc1234", "", "请再次输入新密码"}, {"abc12345", "abc1234", "abc1235", "两次输入的密码不一致"},
                {"abc12345", "1234567", "1234567", "密码不可以少于8位"}, {"abc12345", "12345678", "12345678", "密码不可以是纯数字"},
                {"abc12345", "abcdefgh", "abcdefgh", "密码不可以是纯字母"}, {"abc12345", "abc1234汉", "abc1234汉", "密码不可以有汉字"},
                {"abc12345", "abc12345", "abc12345", "新密码不可与原密码不一致"}, {"abc12345", "xyz12345", "xyz12345", "原密码错误"}};
        // "abc1234汉" has eight characters, so it passes the length check and fails only on the
        // Chinese character. The last row gets past every local check and is refused by the
        // backend, because the real password is 123456.
        for (String[] c : cases) {
            type(a, R.id.ole_pw_et, c[0]);
            type(a, R.id.new_pw_et, c[1]);
            type(a, R.id.new_again_et, c[2]);
            click(a, R.id.commit_btn);
            // waitFor covers both the immediate toasts and the backend's reply in the last row.
            waitFor(() -> c[3].equals(ShadowToast.getTextOfLatestToast()));
        }
        // No row succeeds, so the screen stays open and the courier stays signed in.
        assertFalse(a.isFinishing());
        assertEquals("1", Sp.getUserId());
    }

    @Test
    public void patternCode_takesFourToSixDigitsWhole() {
        assertEquals("012345", UtilTools.patternCode("【校园快递】您的验证码是012345，请勿告诉他人。"));
        assertEquals("0420", UtilTools.patternCode("code 0420"));
        assertEquals("5678", UtilTools.patternCode("请致电13800138000，验证码5678"));
        // Seven digits in a row hold no 4-to-6-digit run with non-digits on both sides, so nothing
        // matches.
        assertNull(UtilTools.patternCode("验证码1234567"));
        assertNull(UtilTools.patternCode("验证码123"));
        assertNull(UtilTools.patternCode(""));
        assertNull(UtilTools.patternCode(null));
    }
}
