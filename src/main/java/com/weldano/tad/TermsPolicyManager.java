package com.weldano.tad;

import android.text.TextUtils;

import com.weldano.tad.sdk.AdLog;
import com.weldano.tad.sdk.policy.PolicyInfo;
import com.weldano.tad.sdk.policy.PolicyInfoImpl;
import com.weldano.tad.sdk.policy.PolicyVersionState;
import com.weldano.tad.sdk.storage.PolicyKey;
import com.weldano.tad.sdk.storage.PolicyStore;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;

final class TermsPolicyManager
{

    TermsPolicyManager()
    {
        noWriting = false;
        initialized = false;
        checked = false;
        endSyncDone = false;
        policyInfo = new PolicyInfoImpl();
    }


    /**
     * Returns true when the time is now or later; 8.64E+007 is milliseconds per day, so a value
     * two days ahead gives daysAhead = 2.0.
     */
    private static boolean isDateInFuture(long timeMillis)
    {
        // difference to now in days
        float daysAhead = (timeMillis - new GregorianCalendar().getTimeInMillis()) / 8.64E+007F;
        Calendar.getInstance().setTimeInMillis(timeMillis);
        return daysAhead >= 0.0F;
    }


    /**
     * Returns true only when the stored popup date means the terms popup should be suppressed,
     * setting NoneNoWriting; a past date is cleared instead, and false is returned.
     */
    private boolean checkLastPopupDate()
    {
        String popupDate = lastPopupDate;
        if(TextUtils.isEmpty(popupDate))
            return false;
        // The stored value must be a decimal millisecond count, or parseLong throws
        // NumberFormatException out of this method.
        long popupTime = Long.parseLong(popupDate);
        // this value marks a permanent withdrawer
        if(popupTime >= 253402272000184L)
        {
            AdLog.debug("[pa-6]:doDecision.version.cur.permanentWithdrawer");
            status = TermsStatus.NoneNoWriting;
            noWriting = true;
            return true;
        }
        if(isDateInFuture(popupTime))
        {
            AdLog.debug("[pa-5](diff[]>0):doDecision.version.cur.Disapprover");
            status = TermsStatus.NoneNoWriting;
            noWriting = true;
            return true;
        }
        else
        {
            AdLog.debug("[pa-8](diff[]<0):doDecision.version.cur.Disapprover");
            disapproved = true;
            // A past date no longer suppresses anything, so it is dropped and later written back
            // as an empty string.
            lastPopupDate = null;
            return false;
        }
    }

    public final PolicyInfo getPolicyInfo()
    {
        return policyInfo;
    }


    /**
     * A null argument is treated as NoRecentVersion, which is why case 2 can read latestInfo without a
     * null check.
     */
    public final void applyPolicyInfo(PolicyInfo latestInfo)
    {
        PolicyVersionState state;
        if(latestInfo == null)
        {
            AdLog.debug("[pa-16]:doDecision.connection exception");
            state = PolicyVersionState.NoRecentVersion;
        }
        else
        {
            state = latestInfo.getVersionState();
        }
        // States with no entry in the map read as 0 and reach the default branch.
        switch(versionSwitchMap()[state.ordinal()])
        {
        // No newer version: an existing approver is offered withdrawal; otherwise the popup date
        // decides, and an empty stored URL turns off writing.
        case 1:
            if(!TextUtils.isEmpty(approvalDate))
            {
                AdLog.debug("[pa-4]:doDecision.version.cur.existingApprover");
                status = TermsStatus.InquryToWitdrawTerms;
                break;
            }
            if(!checkLastPopupDate())
            {
                if(TextUtils.isEmpty(policyInfo.getUrl()))
                {
                    status = TermsStatus.NoneNoWriting;
                    noWriting = true;
                    AdLog.debug("[pa-18]:doDecision.getPolicyUrl==null");
                    break;
                }
                disapproved = true;
                AdLog.debug("[pa-8]:doDecision.disapprover.newbie");
                AdLog.debug("[pa-8]:doDecision.disapprover.notCheckedAboutTheAfter15");
            }
            break;

        // A newer version is adopted into policyInfo before the approval and popup dates are
        // examined.
        case 2:
            agreed = true;
            AdLog.debug("[pa-10]");
            policyInfo.setUrl(latestInfo.getUrl());
            policyInfo.setVersionState(latestInfo.getVersionState());
            policyInfo.setVersion(latestInfo.getVersion());
            if(TextUtils.isEmpty(approvalDate))
            {
                AdLog.debug("[pa-10]:doDecision.version.new.existingDisapprover");
                AdLog.debug("[pa-10]:doDecision.version.new.newbie");
                String popupDate = lastPopupDate;
                if(TextUtils.isEmpty(popupDate))
                {
                    lastPopupDate = null;
                    disapproved = true;
                    break;
                }
                // A popup date still in the future keeps the user undisturbed with status None.
                if(isDateInFuture(Long.parseLong(popupDate)))
                {
                    agreed = true;
                    status = TermsStatus.None;
                    break;
                }
                lastPopupDate = null;
                disapproved = true;
                break;
            }
            AdLog.debug("[pa-10]:doDecision.version.new.existingApprover");
            disapproved = true;
            break;

        // Writes the same marker value that checkLastPopupDate tests for, so later runs treat this
        // user as a permanent withdrawer.
        case 3:
            AdLog.debug("[pa-51]:permanentWithdrawer");
            approvalDate = null;
            // marks a permanent withdrawer
            lastPopupDate = "253402272000184";
            agreed = true;
            status = TermsStatus.None;
            break;

        default:
            AdLog.debug("[pa-100]doDecision exception");
            status = TermsStatus.NoneNoWriting;
            noWriting = true;
            break;
        }
    }

    public final void setApprovalDate(String approvalDate)
    {
        this.approvalDate = approvalDate;
    }

    public final void markAgreed()
    {
        agreed = true;
    }

    public final void setLastPopupDate(String lastPopupDate)
    {
        this.lastPopupDate = lastPopupDate;
    }


    /**
     * Loads only once; initialized is set before the load, so a failed or empty load is not
     * retried.
     */
    public final boolean initData()
    {
        if(initialized)
            return true;
        initialized = true;
        Hashtable hashtable = PolicyStore.load();
        boolean sdCardAvailable = PolicyStore.isSdCardAvailable();
        // No stored data and no SD card: status None and false. No data but an SD card: version
        // "0" and true.
        if(hashtable == null && !sdCardAvailable)
        {
            status = TermsStatus.None;
            AdLog.debug("[pa-17]initData:TermsQueryMode.NONE");
            return false;
        }
        if(hashtable == null && sdCardAvailable)
        {
            AdLog.debug("[pa-57]data is null, but sdcard is available");
            policyInfo.setVersion("0");
            return true;
        }
        String version = (String)hashtable.get(PolicyKey.PrivacyPolicyVersion.toString());
        if(TextUtils.isEmpty(version))
            version = "0";
        policyInfo.setVersion(version);
        String url = (String)hashtable.get(PolicyKey.PrivacyPolicyTermsDetailUrl.toString());
        policyInfo.setUrl(url);
        approvalDate = (String)hashtable.get(PolicyKey.PrivacyPolicyApprovalDate.toString());
        lastPopupDate = (String)hashtable.get(PolicyKey.PrivacyPolicyLastPopupDateShowed.toString());
        AdLog.debug("init.policy.version:" + version);
        AdLog.debug((new StringBuilder("init.policy.url:")).append(url).toString());
        AdLog.debug((new StringBuilder("init.policy.dataApproval:")).append(approvalDate).toString());
        AdLog.debug((new StringBuilder("init.policy.dateLastPopup:")).append(lastPopupDate).toString());
        AdLog.debug((new StringBuilder("init.policy.hash:")).append(hashtable).toString());
        return true;
    }

    /**
     * Saves only once per instance. Fields that are never set are written as empty strings,
     * because Hashtable rejects null values.
     */
    public final void endSynchronized()
    {
        if(!endSyncDone)
        {
            endSyncDone = true;
            Hashtable hashtable = new Hashtable();
            if(!TextUtils.isEmpty(policyInfo.getVersion()))
                hashtable.put(PolicyKey.PrivacyPolicyVersion.toString(), policyInfo.getVersion());
            if(!TextUtils.isEmpty(policyInfo.getUrl()))
                hashtable.put(PolicyKey.PrivacyPolicyTermsDetailUrl.toString(), policyInfo.getUrl());
            TermsStatus current = status;
            try
            {
                // NoneNoWriting and InitialiPolicy have no case here, so only the version and URL
                // are saved for them.
                switch(statusSwitchMap()[current.ordinal()])
                {
                case 1:
                    if(TextUtils.isEmpty(lastPopupDate))
                        hashtable.put(PolicyKey.PrivacyPolicyLastPopupDateShowed.toString(), "");
                    else
                        hashtable.put(PolicyKey.PrivacyPolicyLastPopupDateShowed.toString(), lastPopupDate);
                    if(TextUtils.isEmpty(approvalDate))
                        hashtable.put(PolicyKey.PrivacyPolicyApprovalDate.toString(), "");
                    else
                        hashtable.put(PolicyKey.PrivacyPolicyApprovalDate.toString(), approvalDate);
                    break;

                case 2:
                    hashtable.put(PolicyKey.PrivacyPolicyApprovalDate.toString(), approvalDate);
                    hashtable.put(PolicyKey.PrivacyPolicyLastPopupDateShowed.toString(), "");
                    break;

                case 3:
                    hashtable.put(PolicyKey.PrivacyPolicyApprovalDate.toString(), "");
                    if(TextUtils.isEmpty(lastPopupDate))
                        hashtable.put(PolicyKey.PrivacyPolicyLastPopupDateShowed.toString(), "");
                    else
                        hashtable.put(PolicyKey.PrivacyPolicyLastPopupDateShowed.toString(), lastPopupDate);
                    break;

                case 4:
                    hashtable.put(PolicyKey.PrivacyPolicyApprovalDate.toString(), "");
                    if(TextUtils.isEmpty(lastPopupDate))
                        hashtable.put(PolicyKey.PrivacyPolicyLastPopupDateShowed.toString(), "");
                    else
                        hashtable.put(PolicyKey.PrivacyPolicyLastPopupDateShowed.toString(), lastPopupDate);
                    break;

                default:
                    break;
                }
                PolicyStore.save(hashtable);
            }
            catch(Throwable throwable)
            {
                AdLog.error("!E0170:SdkContext.endSynchronized: invalid message about info-response", throwable);
            }
            AdLog.debug((new StringBuilder("end.policy.hash:")).append(hashtable).toString());
        }
    }

    /**
     * Returns false only when the popup date suppresses the terms; otherwise status is set and
     * true is returned.
     */
    public final boolean checkLatestPolicy()
    {
        if(checkLastPopupDate())
            return false;
        boolean statusSet = false;
        if(PolicyVersions.isInitialVersion(policyInfo.getVersion()))
        {
            status = TermsStatus.InitialiPolicy;
            policyInfo.setVersion("0");
            policyInfo.setUrl("http://203.0.113.10:80/getLatestPolicyInfo.do");
            disapproved = true;
            statusSet = true;
        }
        if(!statusSet)
        {
            if(TextUtils.isEmpty(approvalDate))
                status = TermsStatus.None;
            else
                status = TermsStatus.InquryToWitdrawTerms;
            statusSet = true;
        }
        return statusSet;
    }

    public final TermsStatus getStatus()
    {
        return status;
    }

    public final String getApprovalDate()
    {
        return approvalDate;
    }

    public final String getLastPopupDate()
    {
        return lastPopupDate;
    }

    public final boolean isAgreed()
    {
        return agreed;
    }


    TermsStatus status;
    boolean noWriting;
    private final PolicyInfo policyInfo;
    private boolean agreed;
    private boolean initialized;
    boolean checked;
    private boolean endSyncDone;
    private String approvalDate;
    private String lastPopupDate;
    boolean disapproved;
    private static int statusOrdinals[] = null;
    private static int versionOrdinals[] = null;

    // maps TermsStatus ordinals to switch cases
    private static int[] statusSwitchMap() {
        int caseMap[] = statusOrdinals;
        if(caseMap == null) {
            caseMap = new int[TermsStatus.values().length];
            // Each NoSuchFieldError catch leaves that slot at 0, which the switch treats as
            // default, if the enum lacks the constant.
            try {
                caseMap[TermsStatus.AgreeingOnTerms.ordinal()] = 2;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                caseMap[TermsStatus.DisagreeTerms.ordinal()] = 3;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                caseMap[TermsStatus.InitialiPolicy.ordinal()] = 6;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                caseMap[TermsStatus.InquryToWitdrawTerms.ordinal()] = 4;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                caseMap[TermsStatus.None.ordinal()] = 1;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                caseMap[TermsStatus.NoneNoWriting.ordinal()] = 5;
            } catch (NoSuchFieldError ignored) {
            }
            statusOrdinals = caseMap;
        }
        return caseMap;
    }

    // maps PolicyVersionState ordinals to switch cases
    private static int[] versionSwitchMap() {
        int caseMap[] = versionOrdinals;
        if(caseMap == null) {
            caseMap = new int[PolicyVersionState.values().length];
            try {
                caseMap[PolicyVersionState.NoRecentVersion.ordinal()] = 1;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                caseMap[PolicyVersionState.RecentVersion.ordinal()] = 2;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                caseMap[PolicyVersionState.WithdrawerThroughCSCenter.ordinal()] = 3;
            } catch (NoSuchFieldError ignored) {
            }
            versionOrdinals = caseMap;
        }
        return caseMap;
    }

}
