package com.syderio.mediport.communicator.utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 
 * 
 * 1. 여러 라인을 카운트의 의미가 아니라, 대상이 몇라인 이든 단 하나만 존재하는지 (Normal 상태인지) 확인하여 낙착시키는 것이면서 <br>
 * 2. 어느것이든 하나의 라인만 검출되면 검출 문자열을 표시한다. <br>
 * 
 */
public class LogAnalyzer {

    /** no param constructor. */
    public LogAnalyzer() {
    }

    /**
     * @param pFileName
     * @param pPattern
     * @return
     */
    public String getLine(String pFileName, String pPattern) {
        File lFile = new File(pFileName);
        String lLineFound = null;

        if (lFile.exists()) {
            try {
                FileReader lFileReader = new FileReader(lFile);
                BufferedReader lBufferedReader = new BufferedReader(lFileReader);
                String lLine = lBufferedReader.readLine();
                while (lLine != null) {
                    if (lLine.indexOf(pPattern) >= 0) {
                        lLineFound = lLine;
                        lLine = null;
                    }
                    else {
                        lLine = lBufferedReader.readLine();
                    }
                }
                lBufferedReader.close();
            }
            catch (IOException pIoEx) {
                System.out.println(pIoEx.getMessage());
            }
        }
        else {
            System.out.println("File not found[" + lFile.getAbsolutePath() + "]");
        }
        return lLineFound;
    }

    /**
     * @param pFileName
     * @param pvPatterns
     * @return
     */
    public List<String> getLine(String pFileName, List pvPatterns) {
        File lFile = new File(pFileName);
        List<String> lvLinesFound = new ArrayList<String>();

        if (lFile.exists()) {
            try {
                FileReader lFileReader = new FileReader(lFile);
                BufferedReader lBufferedReader = new BufferedReader(lFileReader);
                String lLine = lBufferedReader.readLine();
                while (lLine != null) {
                    for (int i = 0; i < pvPatterns.size(); i++) {
                        if (pvPatterns.get(i) instanceof String) {
                            if (lLine.indexOf((String) pvPatterns.get(i)) >= 0) {
                                lvLinesFound.add(lLine);
                            }
                        }
                        else if (pvPatterns.get(i) instanceof Pattern) {
                            Matcher matcher = ((Pattern) pvPatterns.get(i)).matcher(lLine);
                            if (matcher.find()) {
                                lvLinesFound.add(lLine);
                            }
                        }
                    }
                    lLine = lBufferedReader.readLine();
                }
                lBufferedReader.close();
            }
            catch (IOException pIoEx) {
                System.out.println(pIoEx.getMessage());
            }
        }
        else {
            System.out.println("File not found[" + lFile.getAbsolutePath() + "]");
        }
        return lvLinesFound;
    }

    /**
     * @param pFileName
     * @param pRegExp
     * @return
     */
    public static String getLine(String pFileName, Pattern pRegExp) {
        File lFile = new File(pFileName);
        String lLineFound = null;

        if (lFile.exists()) {
            try {
                FileReader lFileReader = new FileReader(lFile);
                BufferedReader lBufferedReader = new BufferedReader(lFileReader);
                String lLine = lBufferedReader.readLine();
                while (lLine != null) {
                    Matcher matcher = pRegExp.matcher(lLine);
                    if (matcher.find()) {
                        lLineFound = lLine;
                        lLine = null;
                    }
                    else {
                        lLine = lBufferedReader.readLine();
                    }
                }
                lBufferedReader.close();
            }
            catch (IOException pIoEx) {
                System.out.println(pIoEx.getMessage());
            }
        }
        else {
            System.out.println("File not found[" + lFile.getAbsolutePath() + "]");
        }
        return lLineFound;
    }

    /**
     * @param pFileName
     * @param pvPatterns
     * @return
     */
    public static List<List<String>> getLines(String pFileName, List pvPatterns) {
        File lFile = new File(pFileName);
        List<List<String>> lvLinesFound = new ArrayList<List<String>>();
        // create n List in the order of pvPatterns
        for (int j = 0; j < pvPatterns.size(); j++) {
            lvLinesFound.add(new ArrayList<String>());
        }
        // read file
        if (lFile.exists()) {
            try {
                FileReader lFileReader = new FileReader(lFile);
                BufferedReader lBufferedReader = new BufferedReader(lFileReader);
                String lLine = lBufferedReader.readLine();
                while (lLine != null) {
                    for (int i = 0; i < pvPatterns.size(); i++) {
                        if (pvPatterns.get(i) instanceof String) {
                            if (lLine.indexOf((String) pvPatterns.get(i)) >= 0) {
                                List<String> lList = lvLinesFound.get(i);
                                lList.add(lLine);
                            }
                        }
                        else if (pvPatterns.get(i) instanceof Pattern) {
                            Matcher matcher = ((Pattern) pvPatterns.get(i)).matcher(lLine);
                            if (matcher.find()) {
                                List<String> lList = lvLinesFound.get(i);
                                lList.add(lLine);
                            }
                        }
                    }
                    lLine = lBufferedReader.readLine();
                }
                lBufferedReader.close();
            }
            catch (IOException pIoEx) {
                System.out.println(pIoEx.getMessage());
            }
        }
        else {
            System.out.println("File not found[" + lFile.getAbsolutePath() + "]");
        }
        return lvLinesFound;
    }

    /**
     * @param pRegExpString
     * @return Regular Expression
     * @throws java.util.regex.PatternSyntaxException
     */
    public static Pattern getPattern(String pRegExpString) throws PatternSyntaxException {
        String lRegExpString = "^.+- "; // ex. "^.+- c12357:.+"
        if (pRegExpString == null || pRegExpString.length() > 5) {
            System.out.println("WARN: getPattern with invalid arg. called, using *");
            lRegExpString += ".{5}";
        }
        else if (pRegExpString.length() == 5) {
            lRegExpString += pRegExpString;
        }
        else { // 5 > pRegExpString.length()
            // fill valid pattern
            lRegExpString += pRegExpString;
            lRegExpString += "[0-9]{";
            lRegExpString += (5 - pRegExpString.length());
            lRegExpString += "}";
        }
        lRegExpString += ":.+";
        return Pattern.compile(lRegExpString);
    }

    /**
     * 
     * @param pLine
     * @param pStartToken
     * @param pEndToken
     * @return
     */
    public String getSubMessage(String pLine, char pStartToken, char pEndToken) {
        String lResultSubMessage = null;
        if (null != pLine) {
            int lFirstIndex = pLine.indexOf(pStartToken);
            int lLastIndex = pLine.lastIndexOf(pEndToken);
            if (lLastIndex > lFirstIndex) {
                lResultSubMessage = pLine.substring(lFirstIndex + 1, lLastIndex);
            }
        }
        return lResultSubMessage;
    }

    /**
     * 
     * @param pMsgString
     */
    public static void writeSubMsg(String pMsgString) {
        System.out.print("[" + pMsgString + "]");
    }

    /**
     * log 파일에 시스템 로그가 한건도 없는지 검사.
     * 
     * @param pFileName
     *            - 분석할 filename
     * @return true - 파일에 log 가 없음.
     * 
     */
    public static boolean hasNone(String pFileName) {
        boolean hasInfo = true;
        /** List of pattern */
        List<Pattern> lvPatterns = new ArrayList<Pattern>();
        try {
            /** fatal pattern : Fxxxx */
            Pattern lPattern_fatal = getPattern("F");
            /** error pattern : Exxxx */
            Pattern lPattern_error = getPattern("E");
            /** warn pattern : Wxxxx */
            Pattern lPattern_warn = getPattern("W");
            /** info pattern : Ixxxx */
            Pattern lPattern_info = getPattern("I");
            // add pattern
            lvPatterns.add(lPattern_fatal);
            lvPatterns.add(lPattern_error);
            lvPatterns.add(lPattern_warn);
            lvPatterns.add(lPattern_info);
            // do pattern into pFileName;
            List<List<String>> lvRes = LogAnalyzer.getLines(pFileName, lvPatterns);
            // extract result by order of pattern list.
            List<String> lFat = lvRes.get(0);
            List<String> lErr = lvRes.get(1);
            List<String> lWarn = lvRes.get(2);
            List<String> lInfo = lvRes.get(3);
            // process fatal
            if (lFat.size() > 0) {
                LogAnalyzer.writeSubMsg(lFat.get(0));
                hasInfo = false;
            }
            // process error
            if (lErr.size() > 0) {
                LogAnalyzer.writeSubMsg(lErr.get(0));
                hasInfo = false;
            }
            // process warn
            if (lWarn.size() > 0) {
                LogAnalyzer.writeSubMsg(lWarn.get(0));
                hasInfo = false;
            }
            // process info
            if (lInfo.size() > 0) {
                LogAnalyzer.writeSubMsg(lInfo.get(0));
                hasInfo = false;
            }
        }
        catch (Exception e) {
            hasInfo = false;
        }
        return hasInfo;
    }

    /**
     * has...가 true값을 retur해야만 하고, 파일에 fatal 혹은 warn 이나, regular expression 에 해당하지 않는 값이 없어야 한다.
     * log 파일에서 sysetm log 가 pRegExpString에 해당하는 항목이 한개만 있는지 검사
     * 
     * @param pFileName
     *            - 분석할 filename
     * @param pRegExpString
     *            - regular expression.
     * @return true - 파일 안에 유일한 항목이 존재하고, 그 항목이 pRegExpString 이 해당.
     * 
     * 
     */
    public static boolean hasError(String pFileName, String pRegExpString) {
        boolean hasErr = true;
        /** List of pattern */
        List<Pattern> lvPatterns = new ArrayList<Pattern>();
        try {
            /** fatal pattern : Fxxxx */
            Pattern lPattern_fatal = getPattern("F");
            /** error pattern : Exxxx */
            Pattern lPattern_error = getPattern(pRegExpString);
            /** warn pattern : Wxxxx */
            Pattern lPattern_warn = getPattern("W");
            // add pattern
            lvPatterns.add(lPattern_fatal);
            lvPatterns.add(lPattern_error);
            lvPatterns.add(lPattern_warn);

            // do pattern into pFileName;
            List<List<String>> lvRes = LogAnalyzer.getLines(pFileName, lvPatterns);
            // extract result by order of pattern list.
            List<String> lFat = lvRes.get(0);
            List<String> lSearchedErr = lvRes.get(1);
            List<String> lWarn = lvRes.get(2);
            // process fatal
            if (lFat.size() > 0) {
                LogAnalyzer.writeSubMsg(lFat.get(0));
                hasErr = false;
            }
            // 파일에 pRegExpString에 해당하는 항목이 단 한라인만 있어야 한다.
            if (lSearchedErr.size() != 1) {
                hasErr = false;
            }
            // warn도 만나면 안된다.
            if (lWarn.size() > 0) {
                LogAnalyzer.writeSubMsg(lWarn.get(0));
                hasErr = false;
            }
        }
        catch (Exception e) {
            hasErr = false;
        }
        return hasErr;
    }

    /**
     * log파일에 system log가 pRegExpString에 해당하는 라인만 있는지 확인하기 위하여.
     * 
     * @param pFileName
     * @param pRegExpString
     * @return
     */
    public static boolean hasInfo(String pFileName, String pRegExpString) {
        boolean hasInfo = true;
        /** List of pattern */
        List<Pattern> lvPatterns = new ArrayList<Pattern>();
        try {
            /** fatal pattern : Fxxxx */
            Pattern lPattern_fatal = getPattern("F");
            /** error pattern : Exxxx */
            Pattern lPattern_error = getPattern("E");
            /** warn pattern : Wxxxx */
            Pattern lPattern_warn = getPattern("W");
            /** info pattern : Ixxxx */
            Pattern lPattern_info = getPattern(pRegExpString);
            // add pattern
            lvPatterns.add(lPattern_fatal);
            lvPatterns.add(lPattern_error);
            lvPatterns.add(lPattern_warn);
            lvPatterns.add(lPattern_info);
            // do pattern into pFileName;
            List<List<String>> lvRes = LogAnalyzer.getLines(pFileName, lvPatterns);
            // extract result by order of pattern list.
            List<String> lFat = lvRes.get(0);
            List<String> lErr = lvRes.get(1);
            List<String> lWarn = lvRes.get(2);
            List<String> lSearchedinfo = lvRes.get(3);
            // process fatal
            if (lFat.size() > 0) {
                LogAnalyzer.writeSubMsg(lFat.get(0));
                hasInfo = false;
            }
            // process error
            if (lErr.size() > 0) {
                LogAnalyzer.writeSubMsg(lErr.get(0));
                hasInfo = false;
            }
            // process warn
            if (lWarn.size() > 0) {
                LogAnalyzer.writeSubMsg(lWarn.get(0));
                hasInfo = false;
            }
            // process info
            if (lSearchedinfo.isEmpty()) {
                hasInfo = false;
            }
        }
        catch (Exception e) {
            hasInfo = false;
        }
        return hasInfo;
    }

    /**
     * log파일에 fatal이나 error 없이 pRegExpString에 해당하는 라인이 한건만 있는지 확인하기 위하여.
     * 
     * @param pFileName
     * @param pRegExpString
     * @return
     */
    public static boolean hasWarn(String pFileName, String pRegExpString) {
        boolean hasWarn = true;
        /** List of pattern */
        List<Pattern> lvPatterns = new ArrayList<Pattern>();
        try {
            /** fatal pattern : Fxxxx */
            Pattern lPattern_fatal = getPattern("F");
            /** error pattern : Exxxx */
            Pattern lPattern_error = getPattern("E");
            /** warn pattern : Wxxxx */
            Pattern lPattern_warn = getPattern(pRegExpString);
            // add pattern
            lvPatterns.add(lPattern_fatal);
            lvPatterns.add(lPattern_error);
            lvPatterns.add(lPattern_warn);
            // do pattern into pFileName;
            List<List<String>> lvRes = LogAnalyzer.getLines(pFileName, lvPatterns);
            // extract result by order of pattern list.
            List<String> lFat = lvRes.get(0);
            List<String> lErr = lvRes.get(1);
            List<String> lSearchedWarn = lvRes.get(2);
            // process fatal
            if (lFat.size() > 0) {
                LogAnalyzer.writeSubMsg(lFat.get(0));
                hasWarn = false;
            }
            // process error
            if (lErr.size() > 0) {
                LogAnalyzer.writeSubMsg(lErr.get(0));
                hasWarn = false;
            }
            // 파일 안에 유일하게 검색한 warn 만 있어야 한다.
            if (lSearchedWarn.size() != 1) {
                hasWarn = false;
            }
        }
        catch (Exception e) {
            hasWarn = false;
        }
        return hasWarn;
    }

    /**
     * @param args
     */
    public static void main(String[] args) {
        try {
            /** List of pattern */
            List<Pattern> lvPatterns = new ArrayList<Pattern>();
            /** fatal pattern : Fxxxx */
            Pattern lPattern_fatal = Pattern.compile("^.+- (F[0-9]{4}):.+");
            /** error pattern : Exxxx */
            Pattern lPattern_error = Pattern.compile("^.+- (E[0-9]{4}):.+");
            /** warn pattern : Wxxxx */
            Pattern lPattern_warn = Pattern.compile("^.+- (W[0-9]{4}):.+");
            /** info pattern : Ixxxx */
            Pattern lPattern_info = Pattern.compile("^.+- (I[0-9]{4}):.+");
            // add pattern
            lvPatterns.add(lPattern_fatal);
            lvPatterns.add(lPattern_error);
            lvPatterns.add(lPattern_warn);
            lvPatterns.add(lPattern_info);
            // do pattern into pFileName;
            List<List<String>> lvRes = LogAnalyzer.getLines("data/log/old/mpcommunicator.log", lvPatterns);
            // extract result by order of pattern list.
            List<String> lFat = lvRes.get(0);
            List<String> lErr = lvRes.get(1);
            List<String> lWarn = lvRes.get(2);
            List<String> linfo = lvRes.get(3);
            // print analyzed message and count
            System.out.println("FATAL[" + lFat.size() + "] ERROR[" + lErr.size() + "] WARN[" + lWarn.size() + "] INFO[" + linfo.size() + "]");
            if (!lErr.isEmpty()) {
                System.out.println(lErr.get(0));
            }
        }
        catch (Exception pEx) {
            System.out.println("EX[" + pEx.toString());
        }
    }

}
