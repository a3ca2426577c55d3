package com.syderio.mediport.communicator.utility;

/**
 * 스트링 처리용 유틸리티.
 */
public class MGString {

    /**
     * 생성자.
     */
    private MGString() {
    }

    /**
     * 스트링에 공백자가 있으면 모두 삭제한다.
     * 
     * @param pInputString
     *            처리할 스트링
     * @return 공백자가 모두 제거된 스트링
     */
    public static String getNormalized(String pInputString) {
        char[] lCharArray = pInputString.toCharArray();
        StringBuilder lStringBuilder = new StringBuilder();
        for (int i = 0; i < lCharArray.length; i++) {
            if (lCharArray[i] != ' ') {
                lStringBuilder.append(lCharArray[i]);
            }
        }
        return lStringBuilder.toString();
    }

    /**
     * 스트링에서 space방지 처리용.
     * 
     * @param pString
     * @param pAnotherString
     * @return 예를들어 test and TesT를 넘겨주면 대소문자 무관, 공백무관 상태이면 true
     *         를 반환한다.
     */
    public static boolean isNormalizedEqualIgnoreCase(String pString, String pAnotherString) {
        if (MGString.getNormalized(pString).equalsIgnoreCase(MGString.getNormalized(pAnotherString))) {
            return true;
        }
        return false;
    }

    /**
     * 특정문자열 치환.
     * 
     * @param pInputStr
     *            입력값
     * @param pPattern
     *            찾으려고 하는 패턴
     * @param pReplace
     *            패턴을 치환할 문자열
     * @return 치환된 문자열.
     */
    public static String replace(String pInputStr, String pPattern, String pReplace) {
        int lStrLen = pInputStr.length();
        int lPatternLen = pPattern.length();
        int lS = 0;
        int lE = 0;
        StringBuilder lResult = new StringBuilder(lStrLen * 2);
        char[] lChars = new char[lStrLen];
        while ((lE = pInputStr.indexOf(pPattern, lS)) >= 0) {
            pInputStr.getChars(lS, lE, lChars, 0);
            lResult.append(lChars, 0, lE - lS).append(pReplace);
            lS = lE + lPatternLen;
        }
        pInputStr.getChars(lS, lStrLen, lChars, 0);
        lResult.append(lChars, 0, lStrLen - lS);
        return lResult.toString();
    }

}
