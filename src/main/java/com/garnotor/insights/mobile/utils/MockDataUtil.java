/*
 * Supplies fixed fallback data: a list of job-title labels, a list of answer items for the
 * relationship question, and a fixed industry or business name list that is written into the
 * preference store. Every call builds new lists, so a caller can change what it gets without
 * affecting later calls.
 */
package com.garnotor.insights.mobile.utils;

import android.content.Context;

import com.garnotor.insights.mobile.model.BainQuestionsDTOUserquestionsItemAnswersItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static helpers, and the private constructor stops anyone from creating an instance.
 */
public class MockDataUtil {
    private MockDataUtil() {

    }

    /**
     * Returns a new mutable list of seven job-title labels in display order. setUpMainView falls
     * back to it when no job titles are saved.
     */
    public static List<String> loadMockJobList() {
        List<String> mockJobList = new ArrayList<String>();

        mockJobList.add("C-suite/Board");
        mockJobList.add("MD/Partner/President/GM");
        mockJobList.add("EVP/SVP/VP/Principal");
        mockJobList.add("Director/Manager");
        mockJobList.add("Individual contributor");
        mockJobList.add("Student");
        mockJobList.add("Other");

        return mockJobList;
    }

    /**
     * Builds seven answer items in display order. Only two of them carry supporting options: the
     * employee entry gets the three role labels and the recruit/job seeker entry gets the three
     * degree labels. The others have a null supporting list, so readers of the items must allow
     * for null.
     */
    public static List<BainQuestionsDTOUserquestionsItemAnswersItem> loadMockKnowBainData() {

        List<BainQuestionsDTOUserquestionsItemAnswersItem> mockKnowBainList = new ArrayList<BainQuestionsDTOUserquestionsItemAnswersItem>();

        mockKnowBainList.add(getMockDTO("Current/previous client", null));
        mockKnowBainList.add(getMockDTO("Bain alum", null));

        // The degree list is built here but is attached only after the employee entry, so the
        // recruit entry is still fourth in the result.
        List<String> degrees = new ArrayList<String>();
        degrees.add("Undergraduate degree");
        degrees.add("MBA/Graduate degree");
        degrees.add("Other advanced degree");


        List<String> employeeRoles = new ArrayList<String>();
        employeeRoles.add("Partner/Director");
        employeeRoles.add("Consulting staff");
        employeeRoles.add("Consulting support services");
        mockKnowBainList.add(getMockDTO("Bain employee", employeeRoles));


        mockKnowBainList.add(getMockDTO("Bain recruit/job seeker", degrees));



        mockKnowBainList.add(getMockDTO("I read about Bain in the news", null));

        mockKnowBainList.add(getMockDTO("Website/web search", null));
        mockKnowBainList.add(getMockDTO("Other", null));

        return mockKnowBainList;
    }

    /**
     * Wraps one label and its optional supporting labels into an answer item. The supporting list
     * is stored as passed and may be null.
     */
    private static BainQuestionsDTOUserquestionsItemAnswersItem getMockDTO(String primary, List<String> supporting) {
        BainQuestionsDTOUserquestionsItemAnswersItem mockDTO = new BainQuestionsDTOUserquestionsItemAnswersItem();
        mockDTO.setPrimary(primary);
        mockDTO.setSupporting(supporting);
        return mockDTO;
    }

    /**
     * Writes the fixed list into the all-industries store when isIndustry is
     * true, otherwise into the all-businesses store. The preferred subsets are not touched.
     */
    public static void saveMockPreferences(Context context, boolean isIndustry) {

        ArrayList<String> mockList = new ArrayList<String>();

        // The flag picks both the label set (fourteen industries or eight businesses) and the
        // store it is written to.
        if(isIndustry) {
            mockList.add("AIRLINES & TRANSPORTATION");
            mockList.add("CONSUMER PRODUCTS");
            mockList.add("FINANCIAL SERVICES");
            mockList.add("HEALTHCARE");
            mockList.add("INDUSTRIAL GOODS & SERVICES");
            mockList.add("MEDIA");
            mockList.add("METALS & MINING");
            mockList.add("OIL & GAS");
            mockList.add("PRIVATE EQUITY");
            mockList.add("RETAIL");
            mockList.add("SOCIAL & PUBLIC SECTOR");
            mockList.add("TECHNOLOGY");
            mockList.add("TELECOMMUNICATIONS");
            mockList.add("UTILITIES & ALTERNATIVE ENERGY");

            UserPreferencesUtil.saveAllIndustryList(context,mockList);
        }
        else {

            mockList.add("ADVANCED ANALYTICS");
            mockList.add("STRATEGIES");
            mockList.add("PERFORMANCE IMPROVEMENT");
            mockList.add("CUSTOMER STRATEGY & MARKETING");
            mockList.add("ORGANIZATION");
            mockList.add("MERGERS & ACQUISITIONS");
            mockList.add("INFORMATION TECHNOLOGY");
            mockList.add("RESULTS DELIVERY");

            UserPreferencesUtil.saveAllBusinessList(context,mockList);
        }
    }
}
