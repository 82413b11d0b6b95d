/*
 * Plain public fields holding the contract details returned by GongmaoService.
 */
package com.obbevel.mygold.withdraw;

public class GongmaoInfoModel {
    public String title;
    public String desc;
    public String templateId;
    public String templateName;
    public String contractAddr;
}
