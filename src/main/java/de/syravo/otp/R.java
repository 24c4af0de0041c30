package de.syravo.otp;

public final class R {
    public static final class array {
        public static final int hashFunctions=0x7f050000;
        public static final int numberOfIterationsItems=0x7f050002;
        public static final int numberOfPasswordItems=0x7f050001;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int android=0x7f020000;
        public static final int ic_about=0x7f020001;
        public static final int ic_component_collection=0x7f020002;
        public static final int ic_component_list=0x7f020003;
        public static final int ic_component_unknown=0x7f020004;
        public static final int ic_menu_add=0x7f020005;
        public static final int ic_menu_close_clear_cancel=0x7f020006;
        public static final int ic_menu_filter=0x7f020007;
        public static final int ic_menu_new_otp_file=0x7f020008;
        public static final int ic_menu_preferences=0x7f020009;
        public static final int ic_menu_refresh=0x7f02000a;
        public static final int ic_menu_search=0x7f02000b;
        public static final int ic_menu_sort=0x7f02000c;
        public static final int icon=0x7f02000d;
    }
    public static final class id {
        public static final int about=0x7f09002d;
        public static final int about_text=0x7f090001;
        public static final int addDirectory=0x7f090028;
        public static final int copyToClipboard=0x7f09002e;
        public static final int creationInfoLabel=0x7f090019;
        public static final int currentLocation=0x7f090003;
        public static final int currentLocationLabel=0x7f090002;
        public static final int editItem=0x7f090026;
        public static final int filter=0x7f090020;
        public static final int filterSearch=0x7f09002c;
        public static final int filterShowDirectories=0x7f090021;
        public static final int filterShowFiles=0x7f090022;
        public static final int filterShowOtpwFiles=0x7f090023;
        public static final int filterShowUsedPasswords=0x7f090033;
        public static final int generateOtpList=0x7f09002a;
        public static final int icon=0x7f090004;
        public static final int image=0x7f090000;
        public static final int importOtpListFromSD=0x7f09002b;
        public static final int indexPasswordPair=0x7f09001a;
        public static final int new_otp_list=0x7f090029;
        public static final int openItem=0x7f090025;
        public static final int otp_collection_cancel_button=0x7f09000a;
        public static final int otp_collection_form_description=0x7f090006;
        public static final int otp_collection_name_label=0x7f090007;
        public static final int otp_collection_name_value=0x7f090008;
        public static final int otp_collection_save_button=0x7f090009;
        public static final int otp_generation_cancel_button=0x7f090018;
        public static final int otp_generation_filename_label=0x7f09000c;
        public static final int otp_generation_filename_value=0x7f09000d;
        public static final int otp_generation_form_description=0x7f09000b;
        public static final int otp_generation_generate_button=0x7f090017;
        public static final int otp_generation_hash_function_label=0x7f090011;
        public static final int otp_generation_hash_function_value=0x7f090012;
        public static final int otp_generation_iteration_count_label=0x7f090013;
        public static final int otp_generation_iteration_count_value=0x7f090014;
        public static final int otp_generation_number_of_passwords_label=0x7f090015;
        public static final int otp_generation_number_of_passwords_value=0x7f090016;
        public static final int otp_generation_prefix_password_description=0x7f090010;
        public static final int otp_generation_prefix_password_label=0x7f09000e;
        public static final int otp_generation_prefix_password_value=0x7f09000f;
        public static final int refresh=0x7f090024;
        public static final int removeItem=0x7f090027;
        public static final int row_name=0x7f090005;
        public static final int sort=0x7f09001b;
        public static final int sortByIndexAsc=0x7f09002f;
        public static final int sortByIndexDesc=0x7f090030;
        public static final int sortByNameAsc=0x7f09001c;
        public static final int sortByNameDesc=0x7f09001d;
        public static final int sortByStateAsc=0x7f090031;
        public static final int sortByStateDesc=0x7f090032;
        public static final int sortByTypeAsc=0x7f09001e;
        public static final int sortByTypeDesc=0x7f09001f;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int file_browser=0x7f030001;
        public static final int file_browser_row=0x7f030002;
        public static final int main=0x7f030003;
        public static final int main_row=0x7f030004;
        public static final int password_collection_form=0x7f030005;
        public static final int password_generation_form=0x7f030006;
        public static final int password_list=0x7f030007;
        public static final int password_list_row=0x7f030008;
    }
    public static final class menu {
        public static final int file_browser_options=0x7f080000;
        public static final int main_context=0x7f080001;
        public static final int main_options=0x7f080002;
        public static final int password_list_context=0x7f080003;
        public static final int password_list_options=0x7f080004;
    }
    public static final class string {
        public static final int about=0x7f060020;
        public static final int about_message=0x7f060022;
        public static final int about_otp_manager=0x7f060021;
        public static final int activity_collection_form=0x7f060038;
        public static final int activity_file_browser=0x7f060033;
        public static final int activity_generation_form=0x7f06003b;
        public static final int activity_password_list_view=0x7f060027;
        public static final int add_directory=0x7f060011;
        public static final int app_name=0x7f060000;
        public static final int cancel=0x7f060001;
        public static final int copied_pw_to_clipboard=0x7f060032;
        public static final int copy_to_clipboard=0x7f060029;
        public static final int current_location=0x7f060006;
        public static final int edit_item=0x7f060025;
        public static final int error_filename_invalid_characters=0x7f06004a;
        public static final int error_filename_missing=0x7f060049;
        public static final int error_options_unavailable=0x7f06000b;
        public static final int error_prefix_password_missing=0x7f060048;
        public static final int error_sd_card_not_readable=0x7f06000a;
        public static final int error_unsupported_hashfunction=0x7f060047;
        public static final int file_browser_options=0x7f060035;
        public static final int file_list_empty=0x7f060034;
        public static final int filter=0x7f06001b;
        public static final int filter_clear_search=0x7f06001c;
        public static final int filter_search=0x7f06001d;
        public static final int filter_show_directories=0x7f06001e;
        public static final int filter_show_files=0x7f06001f;
        public static final int filter_show_otpw_files=0x7f060037;
        public static final int filter_show_used_passwords=0x7f060030;
        public static final int generate=0x7f060046;
        public static final int generate_otp_list=0x7f060013;
        public static final int hash_functions_prompt=0x7f06003e;
        public static final int import_from_sd=0x7f060014;
        public static final int import_from_url=0x7f060015;
        public static final int iteration_count_prompt=0x7f060040;
        public static final int main_context=0x7f060023;
        public static final int main_options=0x7f060010;
        public static final int mark_as_used=0x7f060028;
        public static final int new_otp_list=0x7f060012;
        public static final int number_of_passwords_prompt=0x7f060044;
        public static final int ok=0x7f060004;
        public static final int open_item=0x7f060026;
        public static final int otp_collection_form_description=0x7f060039;
        public static final int otp_collection_name=0x7f06003a;
        public static final int otp_generation_filename=0x7f060045;
        public static final int otp_generation_finished=0x7f060009;
        public static final int otp_generation_form_description=0x7f06003c;
        public static final int otp_generation_hash_function=0x7f06003d;
        public static final int otp_generation_iteration_count=0x7f06003f;
        public static final int otp_generation_number_of_passwords=0x7f060043;
        public static final int otp_generation_prefix_password=0x7f060041;
        public static final int otp_generation_prefix_password_description=0x7f060042;
        public static final int otp_generation_started=0x7f060008;
        public static final int password_list_context=0x7f060031;
        public static final int password_list_empty=0x7f060005;
        public static final int password_list_options=0x7f06002b;
        public static final int refresh=0x7f060036;
        public static final int remove=0x7f060003;
        public static final int remove_confirm_message=0x7f06000f;
        public static final int remove_confirm_title=0x7f06000e;
        public static final int remove_item=0x7f060024;
        public static final int root=0x7f060007;
        public static final int save=0x7f060002;
        public static final int search_hint_password_list_view=0x7f06002a;
        public static final int search_main=0x7f06000c;
        public static final int search_results=0x7f06000d;
        public static final int sort=0x7f060016;
        public static final int sort_by_index_asc=0x7f06002c;
        public static final int sort_by_index_desc=0x7f06002d;
        public static final int sort_by_name_asc=0x7f060017;
        public static final int sort_by_name_desc=0x7f060018;
        public static final int sort_by_state_asc=0x7f06002e;
        public static final int sort_by_state_desc=0x7f06002f;
        public static final int sort_by_type_asc=0x7f060019;
        public static final int sort_by_type_desc=0x7f06001a;
        public static final int sql_error_create=0x7f06004b;
        public static final int sql_error_get_writable_db=0x7f06004d;
        public static final int sql_error_open=0x7f06004c;
    }
    public static final class style {
        public static final int FileList=0x7f070002;
        public static final int FormDescription=0x7f070007;
        public static final int FormLabel=0x7f070006;
        public static final int MainList=0x7f070001;
        public static final int PasswordList=0x7f070003;
        public static final int PasswordManagerTheme=0x7f070000;
        public static final int SmallText=0x7f070004;
        public static final int SmallText_Label=0x7f070005;
    }
    public static final class xml {
        public static final int searchable_main=0x7f040000;
        public static final int searchable_password_list_view=0x7f040001;
    }
}
