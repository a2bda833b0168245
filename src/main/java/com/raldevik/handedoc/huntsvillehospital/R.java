package com.raldevik.handedoc.huntsvillehospital;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class array {
        public static final int BloodTypes=0x7f050000;
        public static final int InsurancePriority=0x7f050001;
        public static final int InsuranceTypes=0x7f050002;
        public static final int LocationEntries=0x7f050003;
        public static final int NameOrderEntries=0x7f050004;
        public static final int NotificationSound=0x7f050005;
        public static final int NotificationSoundValues=0x7f050006;
        public static final int PhonenumberTypes=0x7f050007;
        public static final int Relationships=0x7f050008;
        public static final int SecurityQuestions=0x7f050009;
        public static final int SecurityQuestions1=0x7f05000a;
        public static final int SexTypes=0x7f05000b;
        public static final int TestDeviceArray=0x7f05000c;
    }
    public static final class attr {
        /** <p>May be a string value, such as "X" or "complex string" 
<p>Must be a string value, such as "X" or "complex string".
*/
        public static final int text=0x7f010000;
        /**  Set text color. 
<p>This is a color value
*/
        public static final int textColor=0x7f010001;
        /**  Set text size. 
<p>This is a dimension value.
*/
        public static final int textSize=0x7f010002;
        /**  Set text style. It can be normal, bold, italic, or normal 
<p>Must be a combination of one or more of the following values.
<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Value</th><th>Description</th><th>Constant Value</th><th>Constant Value Description</th></tr>
<tr><td><code>t</code></td><td>title</td><td>0x00000001</td><td></td></tr>
<tr><td><code>s</code></td><td>summary</td><td>0x00000002</td><td></td></tr>
<tr><td><code>n</code></td><td>name</td><td>0x00000004</td><td></td></tr>
<tr><td><code>d</code></td><td>date</td><td>0x00000008</td><td></td></tr>
</table>
*/
        public static final int textStyle=0x7f010003;
    }
    public static final class color {
        public static final int SponsorGradientCenterColor=0x7f070001;
        public static final int SponsorGradientDarkerColor=0x7f070004;
        public static final int SponsorGradientEndColor=0x7f070002;
        public static final int SponsorGradientPressedColor=0x7f070003;
        public static final int SponsorGradientStartColor=0x7f070000;
        public static final int edittext_color=0x7f070010;
        public static final int highlight_bottom=0x7f070009;
        public static final int highlight_top=0x7f070008;
        public static final int titlebar=0x7f07000b;
        public static final int titlebarText=0x7f07000e;
        public static final int toolbar_bottom=0x7f070007;
        public static final int toolbar_center=0x7f070006;
        public static final int toolbar_fg=0x7f07000a;
        public static final int toolbar_top=0x7f070005;
        public static final int ListSecondLine=0x7f07000d;
        public static final int SectionHeader=0x7f07000c;
        public static final int transparent=0x7f07000f;
    }
    public static final class drawable {
        public static final int button_arrow_right=0x7f020000;
        public static final int button_arrow_right_default=0x7f020001;
        public static final int button_arrow_right_default_large=0x7f020002;
        public static final int button_arrow_right_disabled=0x7f020003;
        public static final int button_arrow_right_disabled_large=0x7f020004;
        public static final int button_arrow_right_focused=0x7f020005;
        public static final int button_arrow_right_large=0x7f020006;
        public static final int button_arrow_right_pressed=0x7f020007;
        public static final int button_arrow_right_pressed_large=0x7f020008;
        public static final int button_background=0x7f020009;
        public static final int button_homepage_ems=0x7f02000a;
        public static final int button_homepage_ems_large=0x7f02000b;
        public static final int button_homepage_facilities=0x7f02000c;
        public static final int button_homepage_facilities_large=0x7f02000d;
        public static final int button_homepage_info=0x7f02000e;
        public static final int button_homepage_info_large=0x7f02000f;
        public static final int button_main=0x7f020010;
        public static final int button_map_pressed=0x7f020011;
        public static final int button_mapview=0x7f020012;
        public static final int button_mapview_default=0x7f020013;
        public static final int button_mapview_pressed=0x7f020014;
        public static final int button_minus=0x7f020015;
        public static final int button_minus_default=0x7f020016;
        public static final int button_minus_disabled=0x7f020017;
        public static final int button_minus_focused=0x7f020018;
        public static final int button_minus_pressed=0x7f020019;
        public static final int button_plus=0x7f02001a;
        public static final int button_plus_default=0x7f02001b;
        public static final int button_plus_disabled=0x7f02001c;
        public static final int button_plus_focused=0x7f02001d;
        public static final int button_plus_pressed=0x7f02001e;
        public static final int button_titlebar=0x7f02001f;
        public static final int button_toolbar_add=0x7f020020;
        public static final int button_toolbar_delete=0x7f020021;
        public static final int button_toolbar_edit=0x7f020022;
        public static final int edittext_background=0x7f020023;
        public static final int ems_list_header=0x7f020024;
        public static final int ems_logo=0x7f020025;
        public static final int gradient_view=0x7f020026;
        public static final int homepage_background=0x7f020027;
        public static final int homepage_background_600=0x7f020028;
        public static final int homepage_background_800=0x7f020029;
        public static final int ic_menu_add=0x7f02002a;
        public static final int ic_menu_compose=0x7f02002b;
        public static final int ic_menu_delete=0x7f02002c;
        public static final int ic_menu_edit=0x7f02002d;
        public static final int ic_menu_help=0x7f02002e;
        public static final int ic_menu_login=0x7f02002f;
        public static final int ic_menu_preferences=0x7f020030;
        public static final int ic_menu_revert=0x7f020031;
        public static final int icon=0x7f020032;
        public static final int launch_icon=0x7f020033;
        public static final int notification_icon=0x7f020034;
        public static final int sponsor_background=0x7f020035;
        public static final int sponsor_background_600=0x7f020036;
        public static final int sponsor_background_800=0x7f020037;
        public static final int textfield_default=0x7f020038;
        public static final int textfield_pressed=0x7f020039;
        public static final int toolbar_background=0x7f02003a;
    }
    public static final class id {
        public static final int AddPhonenumberLayout=0x7f0a0007;
        public static final int LeftTitlebarButton=0x7f0a0085;
        public static final int LinearLayout02=0x7f0a0064;
        public static final int RightTitlebarButton=0x7f0a0087;
        public static final int ScrollView01=0x7f0a0063;
        public static final int TitlebarText=0x7f0a0086;
        public static final int ToolBar=0x7f0a0009;
        public static final int ToolbarAddButton=0x7f0a0010;
        public static final int ToolbarAddButtonLayout=0x7f0a000f;
        public static final int ToolbarDeleteButton=0x7f0a000d;
        public static final int ToolbarDeleteButtonLayout=0x7f0a000c;
        public static final int ToolbarEditButton=0x7f0a000b;
        public static final int ToolbarEditButtonLayout=0x7f0a000a;
        public static final int add=0x7f0a008e;
        public static final int addAllergyButton=0x7f0a004a;
        public static final int addDirectiveButton=0x7f0a004e;
        public static final int addHistoryButton=0x7f0a0044;
        public static final int addPhonenumberButton=0x7f0a0008;
        public static final int addProcedureButton=0x7f0a0046;
        public static final int addVaccinationButton=0x7f0a0048;
        public static final int address1=0x7f0a0039;
        public static final int address2=0x7f0a003a;
        public static final int allergy=0x7f0a0000;
        public static final int allergyList=0x7f0a0049;
        public static final int answer=0x7f0a0076;
        public static final int answer1=0x7f0a0058;
        public static final int answer2=0x7f0a005a;
        public static final int appointmentButton=0x7f0a001e;
        public static final int background=0x7f0a001a;
        public static final int bloodType=0x7f0a0042;
        public static final int buttonLayout=0x7f0a0033;
        public static final int cancelButton=0x7f0a005b;
        public static final int city=0x7f0a003b;
        public static final int column1=0x7f0a0011;
        public static final int column2=0x7f0a0012;
        public static final int company=0x7f0a001f;
        public static final int contactList=0x7f0a000e;
        public static final int contactsButton=0x7f0a0061;
        public static final int continueButton=0x7f0a007c;
        public static final int copay=0x7f0a0027;
        public static final int dataButton=0x7f0a001c;
        public static final int delete=0x7f0a008c;
        public static final int deleteButton=0x7f0a0001;
        public static final int deletePhonenumberButton=0x7f0a006f;
        public static final int description=0x7f0a0037;
        public static final int directionsButton=0x7f0a0036;
        public static final int directionsLayout=0x7f0a0080;
        public static final int directiveContact=0x7f0a0002;
        public static final int directiveList=0x7f0a004d;
        public static final int directivePhoneNumber=0x7f0a0003;
        public static final int dirtywidthfixpleasecorrectanddeleteme=0x7f0a004b;
        public static final int dob=0x7f0a0067;
        public static final int doneButton=0x7f0a005c;
        public static final int dosage=0x7f0a0050;
        public static final int driversLicenseLabel=0x7f0a0069;
        public static final int driversLicenseNumber=0x7f0a006b;
        public static final int driversLicenseState=0x7f0a006a;
        public static final int edit=0x7f0a008d;
        public static final int emergencyButton=0x7f0a0062;
        public static final int employer=0x7f0a0026;
        public static final int emsButton=0x7f0a001d;
        public static final int emsView=0x7f0a0018;
        public static final int finishButton=0x7f0a007d;
        public static final int firstName=0x7f0a0004;
        public static final int frequency=0x7f0a0051;
        public static final int groupNumber=0x7f0a0023;
        public static final int header=0x7f0a0055;
        public static final int help=0x7f0a0091;
        public static final int historyButton=0x7f0a005e;
        public static final int historyItem=0x7f0a004c;
        public static final int historyList=0x7f0a0043;
        public static final int holderName=0x7f0a0024;
        public static final int insuranceButton=0x7f0a0060;
        public static final int insuranceCompany=0x7f0a0029;
        public static final int insuranceList=0x7f0a0028;
        public static final int insuranceType=0x7f0a002a;
        public static final int itemList=0x7f0a005d;
        public static final int lastName=0x7f0a0005;
        public static final int layout2=0x7f0a0016;
        public static final int listSelect=0x7f0a002c;
        public static final int listText=0x7f0a002b;
        public static final int listView=0x7f0a0019;
        public static final int list_item_title=0x7f0a0013;
        public static final int loginButton=0x7f0a0072;
        public static final int logo=0x7f0a001b;
        public static final int logoArea=0x7f0a007f;
        public static final int lostPassword=0x7f0a0073;
        public static final int mapAddress=0x7f0a002e;
        public static final int mapButton=0x7f0a0041;
        public static final int mapDescription=0x7f0a002f;
        public static final int mapDirection=0x7f0a0031;
        public static final int mapDistance=0x7f0a0032;
        public static final int mapList=0x7f0a0030;
        public static final int mapview=0x7f0a0038;
        public static final int medicationDosage=0x7f0a0054;
        public static final int medicationName=0x7f0a0053;
        public static final int medicationsButton=0x7f0a005f;
        public static final int medicationsList=0x7f0a0052;
        public static final int name=0x7f0a004f;
        public static final int password=0x7f0a0056;
        public static final int personalInfoList=0x7f0a006c;
        public static final int phonenumber=0x7f0a006e;
        public static final int phonenumberList=0x7f0a0006;
        public static final int phonenumberType=0x7f0a006d;
        public static final int policyNumber=0x7f0a0022;
        public static final int preferences=0x7f0a0090;
        public static final int priority=0x7f0a0021;
        public static final int procedure=0x7f0a0070;
        public static final int procedureDate=0x7f0a0071;
        public static final int proceduresList=0x7f0a0045;
        public static final int productName=0x7f0a0079;
        public static final int question=0x7f0a0075;
        public static final int question1=0x7f0a0057;
        public static final int question2=0x7f0a0059;
        public static final int questionHeader=0x7f0a0074;
        public static final int relationship=0x7f0a0025;
        public static final int relationshipLabel=0x7f0a0065;
        public static final int relationshipSpinner=0x7f0a0066;
        public static final int select=0x7f0a002d;
        public static final int selectCheck=0x7f0a0017;
        public static final int sexSpinner=0x7f0a0068;
        public static final int specialty=0x7f0a003e;
        public static final int sponsorName=0x7f0a0077;
        public static final int sponsorOption1Button=0x7f0a0082;
        public static final int sponsorOption1Layout=0x7f0a0081;
        public static final int sponsorOption2Button=0x7f0a0084;
        public static final int sponsorOption2Layout=0x7f0a0083;
        public static final int state=0x7f0a003c;
        public static final int tagLine1=0x7f0a007a;
        public static final int tagLine2=0x7f0a007b;
        public static final int test=0x7f0a008f;
        public static final int text=0x7f0a0015;
        public static final int text1=0x7f0a0088;
        public static final int text2=0x7f0a0089;
        public static final int topLayout=0x7f0a0014;
        public static final int trafficButton=0x7f0a0034;
        public static final int type=0x7f0a0020;
        public static final int vaccination=0x7f0a008a;
        public static final int vaccinationDate=0x7f0a008b;
        public static final int vaccinationsList=0x7f0a0047;
        public static final int viewButton=0x7f0a0035;
        public static final int visitButton=0x7f0a0040;
        public static final int visitLayout=0x7f0a007e;
        public static final int webSite=0x7f0a003f;
        public static final int welcomeLine=0x7f0a0078;
        public static final int zip=0x7f0a003d;
    }
    public static final class layout {
        public static final int allergies_list_item=0x7f030000;
        public static final int directive_list_item=0x7f030001;
        public static final int emergency_contact=0x7f030002;
        public static final int emergency_contact_list=0x7f030003;
        public static final int emergency_contact_list_item=0x7f030004;
        public static final int ems_list_item=0x7f030005;
        public static final int ems_profile=0x7f030006;
        public static final int ems_view=0x7f030007;
        public static final int ems_widget=0x7f030008;
        public static final int homepage=0x7f030009;
        public static final int insurance=0x7f03000a;
        public static final int insurance_list=0x7f03000b;
        public static final int insurance_list_item=0x7f03000c;
        public static final int list_header=0x7f03000d;
        public static final int list_item=0x7f03000e;
        public static final int list_select_item=0x7f03000f;
        public static final int list_select_twocolumn_item=0x7f030010;
        public static final int listview=0x7f030011;
        public static final int map_directions=0x7f030012;
        public static final int map_list_item=0x7f030013;
        public static final int map_view=0x7f030014;
        public static final int medical_contact=0x7f030015;
        public static final int medical_contact_list=0x7f030016;
        public static final int medical_contact_list_item=0x7f030017;
        public static final int medical_history=0x7f030018;
        public static final int medical_history_edit=0x7f030019;
        public static final int medical_history_list_item=0x7f03001a;
        public static final int medical_history_owner_edit=0x7f03001b;
        public static final int medication=0x7f03001c;
        public static final int medications_list=0x7f03001d;
        public static final int medications_list_item=0x7f03001e;
        public static final int password=0x7f03001f;
        public static final int password_dialog=0x7f030020;
        public static final int personal_info=0x7f030021;
        public static final int personal_info_edit=0x7f030022;
        public static final int personal_info_list=0x7f030023;
        public static final int personal_info_list_item=0x7f030024;
        public static final int phonenumber_list_item=0x7f030025;
        public static final int procedures_list_item=0x7f030026;
        public static final int security_dialog=0x7f030027;
        public static final int security_lostpassword_dialog=0x7f030028;
        public static final int setup_dialog_01=0x7f030029;
        public static final int setup_dialog_02=0x7f03002a;
        public static final int setup_dialog_03=0x7f03002b;
        public static final int sponsor_contact=0x7f03002c;
        public static final int titlebar=0x7f03002d;
        public static final int two_column_list_item=0x7f03002e;
        public static final int two_line_plus_list_item=0x7f03002f;
        public static final int vaccination_list_item=0x7f030030;
    }
    public static final class menu {
        public static final int delete=0x7f090000;
        public static final int edit_delete=0x7f090001;
        public static final int edit_only=0x7f090002;
        public static final int emergency=0x7f090003;
        public static final int emergency_list_menu=0x7f090004;
        public static final int list_menu=0x7f090005;
        public static final int main=0x7f090006;
        public static final int medical_history=0x7f090007;
        public static final int personal_info=0x7f090008;
        public static final int personal_info_list=0x7f090009;
    }
    public static final class string {
        public static final int About=0x7f0600a9;
        public static final int Add=0x7f0600aa;
        public static final int AddAdvanceDirective=0x7f060083;
        public static final int AddAllergy=0x7f06007f;
        public static final int AddMedicalCondition=0x7f060080;
        public static final int AddPhoneNumber=0x7f0600ab;
        public static final int AddProcedureOrSurgery=0x7f060081;
        public static final int AddVaccination=0x7f060082;
        public static final int Address=0x7f06002a;
        public static final int AddressHint=0x7f06002b;
        public static final int AdvanceDirectives=0x7f060084;
        public static final int AdvanceDirectivesIntro=0x7f06005c;
        public static final int Allergies=0x7f060086;
        public static final int Allergy=0x7f060085;
        public static final int Always=0x7f0600ac;
        public static final int Answer=0x7f0600c4;
        public static final int AppName=0x7f060000;
        public static final int AppointmentCalendar=0x7f060014;
        public static final int Approximately=0x7f06006b;
        public static final int AskPermission=0x7f0600a5;
        public static final int BloodType=0x7f060087;
        public static final int Cancel=0x7f0600ad;
        public static final int City=0x7f06002c;
        public static final int CoPay=0x7f060066;
        public static final int Company=0x7f060060;
        public static final int CompanyName=0x7f060061;
        public static final int CompleteDialog=0x7f0600d9;
        public static final int ConnectFailPostamble=0x7f06006d;
        public static final int ConnectFailPreamble=0x7f06006e;
        public static final int Contact=0x7f06002d;
        public static final int ContactFailed=0x7f06006c;
        public static final int ContactSaved=0x7f0600c0;
        public static final int Contacts=0x7f060015;
        public static final int Continue=0x7f0600ae;
        public static final int Create=0x7f0600af;
        public static final int DOB=0x7f060030;
        public static final int DatabaseError=0x7f0600c5;
        public static final int Date=0x7f06002e;
        public static final int DefaultName=0x7f06002f;
        public static final int Delete=0x7f0600b0;
        public static final int Directions=0x7f06006f;
        public static final int DirectionsApproximately=0x7f060070;
        public static final int DirectionsMap=0x7f060016;
        public static final int DirectionsWait=0x7f060071;
        public static final int Disclosure=0x7f0600e5;
        public static final int Distance=0x7f060072;
        public static final int DistanceCaps=0x7f060073;
        public static final int Dosage=0x7f060031;
        public static final int DriversLicense=0x7f060032;
        public static final int EMS=0x7f0600b2;
        public static final int EMSAlert=0x7f06004b;
        public static final int EMSDeny=0x7f06004c;
        public static final int EMSHeading=0x7f06004d;
        public static final int EMSInfo1=0x7f0600da;
        public static final int EMSInfo2=0x7f0600db;
        public static final int EMSInfo3=0x7f0600dc;
        public static final int EMSInfo4=0x7f0600dd;
        public static final int EMSInfo5=0x7f0600de;
        public static final int EMSInfo6=0x7f0600df;
        public static final int EMSTitle=0x7f06004e;
        public static final int EMSWarning=0x7f06004f;
        public static final int EMS_Allergies=0x7f06005a;
        public static final int EMS_Cancel=0x7f060051;
        public static final int EMS_Continue=0x7f060052;
        public static final int EMS_EmergencyContacts=0x7f060054;
        public static final int EMS_MedicalConditions=0x7f060057;
        public static final int EMS_MedicalContacts=0x7f060056;
        public static final int EMS_Medications=0x7f060055;
        public static final int EMS_NoneListed=0x7f06005b;
        public static final int EMS_Personal=0x7f060053;
        public static final int EMS_Procedures=0x7f060058;
        public static final int EMS_Vaccinations=0x7f060059;
        public static final int Edit=0x7f0600b1;
        public static final int Emergency=0x7f060017;
        public static final int EmergencyContact=0x7f060018;
        public static final int EmergencyContactDelete=0x7f060044;
        public static final int EmergencyContacts=0x7f060019;
        public static final int EmergencyMedicalServices=0x7f06001a;
        public static final int EmergencyMedicalServicesProfile=0x7f06001b;
        public static final int Employer=0x7f060065;
        public static final int EndTime=0x7f06008e;
        public static final int EnterPassword=0x7f060067;
        public static final int Female=0x7f0600e7;
        public static final int Finish=0x7f0600c6;
        public static final int FirstName=0x7f060034;
        public static final int ForgotPassword=0x7f06006a;
        public static final int Frequency=0x7f060033;
        public static final int GetDirections=0x7f060035;
        public static final int Go=0x7f0600b3;
        public static final int GoogleMapKey=0x7f060001;
        public static final int GroupNumber=0x7f060063;
        public static final int Help=0x7f0600b4;
        public static final int HelpDialog1=0x7f0600e8;
        public static final int HelpDialog2=0x7f0600e9;
        public static final int HelpDialog3=0x7f0600ea;
        public static final int HelpDialog4=0x7f0600eb;
        public static final int HelpDialog5=0x7f0600ec;
        public static final int HelpDialog6=0x7f0600ed;
        public static final int HelpDialog7=0x7f0600ee;
        public static final int HelpDialog8=0x7f0600ef;
        public static final int HelpDialog9=0x7f0600f0;
        public static final int Help_text=0x7f0600b5;
        public static final int History=0x7f06001c;
        public static final int HistorySaved=0x7f0600c3;
        public static final int HomeAppointmentButton=0x7f06005f;
        public static final int HomeEmergencyButton=0x7f06005e;
        public static final int HomeMedicalButton=0x7f06005d;
        public static final int IncorrectAnswer=0x7f0600c7;
        public static final int Insurance=0x7f06001d;
        public static final int InsuranceCompanies=0x7f06001e;
        public static final int InsuranceDelete=0x7f060045;
        public static final int InsuranceSaved=0x7f0600c2;
        public static final int InvalidPassword=0x7f0600c8;
        public static final int LastName=0x7f060036;
        public static final int License=0x7f060037;
        public static final int LocationDefault=0x7f06008f;
        public static final int LocationError=0x7f060074;
        public static final int LocationFailed=0x7f060075;
        public static final int LocationRequest=0x7f060076;
        public static final int LocationTitle=0x7f060090;
        public static final int Login=0x7f060068;
        public static final int Logout=0x7f060069;
        public static final int MapsFailPreamble=0x7f060077;
        public static final int MapsNotAvailable=0x7f060078;
        public static final int MedicalCondition=0x7f060088;
        public static final int MedicalContact=0x7f060021;
        public static final int MedicalContactDelete=0x7f060046;
        public static final int MedicalContacts=0x7f060022;
        public static final int MedicalHistory=0x7f060023;
        public static final int MedicalHistoryEdit=0x7f060024;
        public static final int Medication=0x7f060025;
        public static final int MedicationDelete=0x7f060047;
        public static final int MedicationSaved=0x7f0600c1;
        public static final int Medications=0x7f060026;
        public static final int MenuAdd=0x7f0600b6;
        public static final int MessageFrom=0x7f0600b7;
        public static final int More=0x7f0600b8;
        public static final int Name=0x7f060038;
        public static final int NameOrder=0x7f0600a6;
        public static final int NameOrderDefault=0x7f060091;
        public static final int NameOrderTitle=0x7f060092;
        public static final int NetworkConnectionFailed=0x7f06007d;
        public static final int NetworkSetupFailed=0x7f06007e;
        public static final int No=0x7f0600b9;
        public static final int None=0x7f0600ba;
        public static final int Notifications=0x7f060093;
        public static final int NotificationsAllowed=0x7f0600a8;
        public static final int OK=0x7f0600bb;
        public static final int OperationFailed=0x7f060048;
        public static final int Password=0x7f0600ca;
        public static final int PasswordAnswer1=0x7f0600cb;
        public static final int PasswordAnswer2=0x7f0600cd;
        public static final int PasswordAnswerHint=0x7f0600cc;
        public static final int PasswordChangeHeader=0x7f0600ce;
        public static final int PasswordDialogHeader=0x7f0600cf;
        public static final int PasswordEnterHeader=0x7f0600d0;
        public static final int PasswordIs=0x7f0600d1;
        public static final int PasswordLostHeader=0x7f0600d2;
        public static final int PasswordQuestion1=0x7f0600d3;
        public static final int PasswordQuestion2=0x7f0600d4;
        public static final int PasswordQuestionHint=0x7f0600d5;
        public static final int PasswordUpdated=0x7f0600d6;
        public static final int PersonDelete=0x7f060049;
        public static final int PersonalFolders=0x7f060027;
        public static final int PersonalInformation=0x7f06001f;
        public static final int PersonalInformationEdit=0x7f060020;
        public static final int PhoneDeleteConfirm=0x7f0600e6;
        public static final int PhoneNumber=0x7f06008c;
        public static final int PolicyHolder=0x7f060064;
        public static final int PolicyNumber=0x7f060062;
        public static final int PreferenceEndTime=0x7f060094;
        public static final int PreferenceLocation=0x7f060095;
        public static final int PreferenceNameOrder=0x7f060096;
        public static final int PreferenceNotificationsAllowed=0x7f0600a7;
        public static final int PreferenceQuietTimeEnabled=0x7f060097;
        public static final int PreferenceSilent=0x7f060098;
        public static final int PreferenceSilentDefault=0x7f060099;
        public static final int PreferenceStartTime=0x7f06009a;
        public static final int PreferenceTimeDefault=0x7f06009b;
        public static final int Preferences=0x7f060028;
        public static final int Priority=0x7f06003a;
        public static final int Procedure=0x7f060039;
        public static final int ProceduresAndSurgeries=0x7f060089;
        public static final int ProgressLoading=0x7f060079;
        public static final int QuestionPrefix=0x7f0600c9;
        public static final int QuietTimeEnabled=0x7f06009c;
        public static final int Relationship=0x7f06003b;
        public static final int Satellite=0x7f06007a;
        public static final int Save=0x7f0600bc;
        public static final int Security=0x7f0600d7;
        public static final int SelectAll=0x7f060050;
        public static final int Self=0x7f06003c;
        public static final int SetQuietTime=0x7f06009d;
        public static final int Settings=0x7f06009e;
        public static final int Setup=0x7f0600e0;
        public static final int SetupHeader=0x7f0600e1;
        public static final int Sex=0x7f06003d;
        public static final int Silent=0x7f06009f;
        public static final int SilentTitle=0x7f0600a0;
        public static final int SoundOnly=0x7f0600a1;
        public static final int Specialty=0x7f06003e;
        public static final int SponsorAddress=0x7f060003;
        public static final int SponsorCity=0x7f060004;
        public static final int SponsorContact=0x7f060029;
        public static final int SponsorName=0x7f060002;
        public static final int SponsorOption1=0x7f060009;
        public static final int SponsorOption1Target=0x7f06000a;
        public static final int SponsorOption1Title=0x7f06000b;
        public static final int SponsorOption2=0x7f06000c;
        public static final int SponsorOption2Target=0x7f06000d;
        public static final int SponsorOption2Title=0x7f06000e;
        public static final int SponsorPhone=0x7f060007;
        public static final int SponsorState=0x7f060005;
        public static final int SponsorURL=0x7f060008;
        public static final int SponsorZip=0x7f060006;
        public static final int StartTime=0x7f0600a2;
        public static final int State=0x7f06003f;
        public static final int Street=0x7f06007b;
        public static final int TagLine1=0x7f0600e2;
        public static final int TagLine2=0x7f0600e3;
        public static final int ThankYou=0x7f0600d8;
        public static final int Then=0x7f0600bd;
        public static final int Traffic=0x7f06007c;
        public static final int Type=0x7f0600be;
        public static final int TypeDelete=0x7f06004a;
        public static final int UADevelopmentAppKey=0x7f06000f;
        public static final int UADevelopmentAppSecret=0x7f060010;
        public static final int UAProduction=0x7f060013;
        public static final int UAProductionAppKey=0x7f060011;
        public static final int UAProductionAppSecret=0x7f060012;
        public static final int Unknown=0x7f06008d;
        public static final int Vaccination=0x7f06008b;
        public static final int Vaccinations=0x7f06008a;
        public static final int VibrateAndSound=0x7f0600a4;
        public static final int VibrateOnly=0x7f0600a3;
        public static final int VisitOurWebSite=0x7f060040;
        public static final int VisitUs=0x7f060041;
        public static final int WebSiteAddress=0x7f060042;
        public static final int Welcome=0x7f0600e4;
        public static final int Yes=0x7f0600bf;
        public static final int Zip=0x7f060043;
    }
    public static final class style {
        public static final int AddListItemButton=0x7f080002;
        public static final int AddListItemLabel=0x7f080003;
        public static final int ButtonText=0x7f080004;
        public static final int CustomTheme=0x7f080001;
        public static final int CustomWindowTitleBackground=0x7f080000;
        public static final int DeleteListItemButton=0x7f080005;
        public static final int EditText=0x7f080006;
        public static final int EditTextCaps=0x7f080007;
        public static final int EditTextDate=0x7f080008;
        public static final int EditTextDecimal=0x7f080009;
        public static final int EditTextNoCorrections=0x7f08000a;
        public static final int EditTextNumeric=0x7f08000b;
        public static final int EditTextPassword=0x7f08000c;
        public static final int EditTextPersonName=0x7f08000d;
        public static final int EditTextPhone=0x7f08000e;
        public static final int EditTextURI=0x7f08000f;
        public static final int LargeMoreButton=0x7f080010;
        public static final int LinearHorizontal=0x7f080011;
        public static final int LinearVertical=0x7f080012;
        public static final int ListViewMultipleChoice=0x7f080013;
        public static final int ListViewNoDivider=0x7f080014;
        public static final int ListViewSingleChoice=0x7f080015;
        public static final int ListViewTestChoice=0x7f080016;
        public static final int MainButton=0x7f080017;
        public static final int MainButtonExtraLarge=0x7f080019;
        public static final int MainButtonLarge=0x7f080018;
        public static final int MoreButton=0x7f08001a;
        public static final int SaveCancelButton=0x7f08001b;
        public static final int SpinnerAsEditText=0x7f08001c;
        public static final int Toolbar=0x7f08001d;
        public static final int ToolbarImageButton=0x7f08001f;
        public static final int ToolbarTextButton=0x7f08001e;
        public static final int ViewLine=0x7f080020;
        public static final int WindowTitleBackground=0x7f080021;
        public static final int customTheme=0x7f080022;
    }
    public static final class styleable {
        /** Attributes that can be used with a TwoLinePlusListItem.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #TwoLinePlusListItem_text com.raldevik.handedoc.huntsvillehospital:text}</code></td><td>May be a string value, such as "X" or "complex string" </td></tr>
           <tr><td><code>{@link #TwoLinePlusListItem_textColor com.raldevik.handedoc.huntsvillehospital:textColor}</code></td><td> Set text color. </td></tr>
           <tr><td><code>{@link #TwoLinePlusListItem_textSize com.raldevik.handedoc.huntsvillehospital:textSize}</code></td><td> Set text size. </td></tr>
           <tr><td><code>{@link #TwoLinePlusListItem_textStyle com.raldevik.handedoc.huntsvillehospital:textStyle}</code></td><td> Set text style. It can be normal, bold, italic, or normal </td></tr>
           </table>
           @see #TwoLinePlusListItem_text
           @see #TwoLinePlusListItem_textColor
           @see #TwoLinePlusListItem_textSize
           @see #TwoLinePlusListItem_textStyle
         */
        public static final int[] TwoLinePlusListItem = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003
        };
        /**
          <p>May be a string value, such as "X" or "complex string" 
<p>Must be a string value, such as "X" or "complex string".
        
          @attr description  */
        public static final int TwoLinePlusListItem_text = 0;
        /**
          <p> Set text color. 
<p>This is a color value
        
          @attr description  */
        public static final int TwoLinePlusListItem_textColor = 1;
        /**
          <p> Set text size. 
<p>This is a dimension value.
        
          @attr description  */
        public static final int TwoLinePlusListItem_textSize = 2;
        /**
          <p> Set text style. It can be normal, bold, italic, or normal 
<p>Must be a combination of one or more of the following values.
<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Value</th><th>Description</th><th>Constant Value</th><th>Constant Value Description</th></tr>
<tr><td><code>t</code></td><td>title</td><td>0x00000001</td><td></td></tr>
<tr><td><code>s</code></td><td>summary</td><td>0x00000002</td><td></td></tr>
<tr><td><code>n</code></td><td>name</td><td>0x00000004</td><td></td></tr>
<tr><td><code>d</code></td><td>date</td><td>0x00000008</td><td></td></tr>
</table>
        
          @attr description  */
        public static final int TwoLinePlusListItem_textStyle = 3;
    };
    public static final class xml {
        public static final int ems_widget=0x7f040000;
        public static final int preferences=0x7f040001;
    }
}
