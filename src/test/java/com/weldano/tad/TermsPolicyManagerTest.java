/*
 * Exercises TermsPolicyManager against seeded storage. Each test saves four policy keys through
 * PolicyStore and loads them with initData. It then moves the status through checkLatestPolicy,
 * applyPolicyInfo or a direct assignment, and often reads back what endSynchronized wrote.
 * Mounting storage before every test matters because the storage state decides whether loading
 * works at all.
 */
package com.weldano.tad;

import static org.junit.Assert.*;
import android.os.Environment;
import com.weldano.tad.sdk.policy.PolicyInfoImpl;
import com.weldano.tad.sdk.policy.PolicyVersionState;
import com.weldano.tad.sdk.storage.PolicyStore;
import java.util.Hashtable;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TermsPolicyManagerTest {
    private final TermsPolicyManager tpm = new TermsPolicyManager();

    @Before
    public void mount() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Seeds version, approval and popup values with a fixed terms URL and loads them; asserting
     * the load makes a failed seed stop the test here rather than in a later assertion.
     */
    private void init(String version, String approval, String popup) throws Exception {
        Hashtable<String, String> t = new Hashtable<>();
        t.put("PrivacyPolicyVersion", version);
        t.put("PrivacyPolicyTermsDetailUrl", "http://h/terms");
        t.put("PrivacyPolicyApprovalDate", approval);
        t.put("PrivacyPolicyLastPopupDateShowed", popup);
        PolicyStore.save(t);
        assertTrue(tpm.initData());
    }

    /**
     * Builds the server answer that applyPolicyInfo takes; url and version may be null, as the
     * withdrawer case passes.
     */
    private static PolicyInfoImpl server(PolicyVersionState state, String url, String version) {
        PolicyInfoImpl info = new PolicyInfoImpl();
        info.setVersionState(state);
        info.setUrl(url);
        info.setVersion(version);
        return info;
    }

    @Test
    public void storedApproverIsAskedAndNoWritingSavesOnlyVersionAndUrl() throws Exception {
        init("3", "1700000000000", "");
        assertEquals("http://h/terms", tpm.getPolicyInfo().getUrl());
        // With an approval value stored, checkLatestPolicy returns true and the status becomes
        // InquryToWitdrawTerms.
        assertTrue(tpm.checkLatestPolicy());
        assertEquals(TermsStatus.InquryToWitdrawTerms, tpm.getStatus());
        // Forcing NoneNoWriting tests that status's save path: only two of the four seeded keys,
        // version and URL, are written back.
        tpm.status = TermsStatus.NoneNoWriting;
        tpm.endSynchronized();
        Hashtable saved = PolicyStore.load();
        assertEquals(2, saved.size());
        assertEquals("3", saved.get("PrivacyPolicyVersion"));
    }

    @Test
    public void withoutStoredDataStorageDecides() {
        assertTrue(tpm.initData());
        assertTrue(tpm.checkLatestPolicy());
        assertEquals(TermsStatus.InitialiPolicy, tpm.getStatus());
        // With storage removed, a fresh manager fails initData and stays at None.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        TermsPolicyManager noCard = new TermsPolicyManager();
        assertFalse(noCard.initData());
        assertEquals(TermsStatus.None, noCard.getStatus());
    }

    @Test
    public void futurePopupDateSuppressesTerms() throws Exception {
        // A popup date two days ahead (2 * 86400000 ms added to now) makes checkLatestPolicy
        // return false and set noWriting.
        init("3", "", String.valueOf(System.currentTimeMillis() + 2 * 86400000L));
        assertFalse(tpm.checkLatestPolicy());
        assertEquals(TermsStatus.NoneNoWriting, tpm.getStatus());
        assertTrue(tpm.noWriting);
    }

    @Test
    public void recentServerVersionIsAdopted() throws Exception {
        init("3", "", "");
        // A RecentVersion answer replaces stored version 3 with 4 and the URL with u2, leaving the
        // manager both agreed and disapproved.
        tpm.applyPolicyInfo(server(PolicyVersionState.RecentVersion, "u2", "4"));
        assertEquals("4", tpm.getPolicyInfo().getVersion());
        assertEquals("u2", tpm.getPolicyInfo().getUrl());
        assertTrue(tpm.isAgreed() && tpm.disapproved);
    }

    @Test
    public void withdrawerIsSavedPermanently() throws Exception {
        init("3", "1700000000000", "");
        // After the withdrawer state, endSynchronized clears the approval and writes the fixed
        // popup value asserted below.
        tpm.applyPolicyInfo(server(PolicyVersionState.WithdrawerThroughCSCenter, null, null));
        assertEquals(TermsStatus.None, tpm.getStatus());
        tpm.endSynchronized();
        Hashtable saved = PolicyStore.load();
        assertEquals("", saved.get("PrivacyPolicyApprovalDate"));
        assertEquals("253402272000184", saved.get("PrivacyPolicyLastPopupDateShowed"));
    }

    @Test
    public void agreementIsSavedOnce() throws Exception {
        init("3", "", "X");
        tpm.status = TermsStatus.AgreeingOnTerms;
        tpm.setApprovalDate("1700000000000");
        tpm.endSynchronized();
        // A second endSynchronized with DisagreeTerms must not overwrite the approval saved by the
        // first; the seeded popup value X ends up empty.
        tpm.status = TermsStatus.DisagreeTerms;
        tpm.endSynchronized();
        Hashtable saved = PolicyStore.load();
        assertEquals("1700000000000", saved.get("PrivacyPolicyApprovalDate"));
        assertEquals("", saved.get("PrivacyPolicyLastPopupDateShowed"));
    }
}
