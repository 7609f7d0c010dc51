// Stand-in for the ad SDK's TermsStatus.
package com.weldano.tad;

enum TermsStatus { None, NoneNoWriting, InquryToWitdrawTerms, InitialiPolicy, AgreeingOnTerms, DisagreeTerms }
