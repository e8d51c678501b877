/*
 * Gives the cleaner's screen texts short names: each field holds one R.string id from the app's
 * generated R class, to be resolved with getString or set on a TextView. Several names look alike
 * while pointing at different strings, so the resource name on the right decides which text
 * appears.
 */
package res;

import tool.app.safe.applocker.R;

/**
 * Texts of the cleaner's screens.
 */
public final class ResourceIds {

    /**
     * Most file kinds have a Count and a Summary id, and some also have a Title (audio has all
     * three). Each is its own string, so changing a summary does not touch the count.
     */
    public static final int allTitle = R.string.dc_all_title;
    public static final int appCount = R.string.dc_app_count;
    public static final int appSummary = R.string.dc_app_summary;
    public static final int archiveCount = R.string.dc_archive_count;
    public static final int archiveSummary = R.string.dc_archive_summary;
    public static final int audioCount = R.string.dc_audio_count;
    public static final int audioSummary = R.string.dc_audio_summary;
    public static final int audioTitle = R.string.dc_audio_title;
    /**
     * cancel and clean here are dc_cancel and dc_clean. They are not the dialogCancel and
     * dialogConfirm ids below, nor StringRes.cancel, so each text must be edited in its own
     * resource.
     */
    public static final int cancel = R.string.dc_cancel;
    public static final int clean = R.string.dc_clean;
    public static final int cleanConfirmMessage = R.string.dc_clean_confirm_message;
    public static final int cleanLabel = R.string.dc_clean_label;
    public static final int compressDone = R.string.dc_compress_done;
    public static final int compressLabel = R.string.dc_compress_label;
    public static final int compressNone = R.string.dc_compress_none;
    /**
     * Prefix and format ids only carry the resource id; whether the text takes format arguments,
     * and how many, is set by the string in the resource file.
     */
    public static final int compressProgressPrefix = R.string.dc_compress_progress_prefix;
    public static final int compressSaveHint = R.string.dc_compress_save_hint;
    public static final int compressStarting = R.string.dc_compress_starting;
    public static final int compressTitle = R.string.dc_compress_title;
    public static final int compressedCountFormat = R.string.dc_compressed_count_format;
    public static final int confirm = R.string.dc_confirm;
    /**
     * Counts are named by number word, five to eight and twelve to fifteen; each pairs with the
     * summary id of the same word further down.
     */
    public static final int countEight = R.string.dc_count_eight;
    public static final int countFifteen = R.string.dc_count_fifteen;
    public static final int countFive = R.string.dc_count_five;
    public static final int countFourteen = R.string.dc_count_fourteen;
    public static final int countSeven = R.string.dc_count_seven;
    public static final int countSix = R.string.dc_count_six;
    public static final int countThirteen = R.string.dc_count_thirteen;
    public static final int countTwelve = R.string.dc_count_twelve;
    /**
     * The delete and clean confirmations are separate messages, as are the plain and dialog button
     * labels.
     */
    public static final int deleteConfirmMessage = R.string.dc_delete_confirm_message;
    public static final int deleteLabel = R.string.dc_delete_label;
    public static final int dialogCancel = R.string.dc_dialog_cancel;
    public static final int dialogConfirm = R.string.dc_dialog_confirm;
    public static final int documentCount = R.string.dc_document_count;
    public static final int documentSummary = R.string.dc_document_summary;
    public static final int documentTitle = R.string.dc_document_title;
    public static final int downloadCount = R.string.dc_download_count;
    public static final int downloadSummary = R.string.dc_download_summary;
    public static final int downloadTitle = R.string.dc_download_title;
    /**
     * emptyFiles (dc_empty_files) and emptyText (dc_empty_text) differ; use the one whose resource
     * holds the wanted text.
     */
    public static final int emptyFiles = R.string.dc_empty_files;
    public static final int emptyText = R.string.dc_empty_text;
    public static final int excelTitle = R.string.dc_excel_title;
    public static final int imageTitle = R.string.dc_image_title;
    public static final int noFileSelected = R.string.dc_no_file_selected;
    public static final int otherCount = R.string.dc_other_count;
    public static final int otherSummary = R.string.dc_other_summary;
    public static final int otherTitle = R.string.dc_other_title;
    public static final int pdfTitle = R.string.dc_pdf_title;
    public static final int photoCount = R.string.dc_photo_count;
    public static final int photoSummary = R.string.dc_photo_summary;
    public static final int pptTitle = R.string.dc_ppt_title;
    public static final int savedSizePrefix = R.string.dc_saved_size_prefix;
    public static final int scanningPrefix = R.string.dc_scanning_prefix;
    public static final int sdcardTitle = R.string.dc_sdcard_title;
    public static final int selectAll = R.string.dc_select_all;
    public static final int selectFileHint = R.string.dc_select_file_hint;
    public static final int selectImageHint = R.string.dc_select_image_hint;
    public static final int selectedSizeFormat = R.string.dc_selected_size_format;
    public static final int selmeVioTitle = R.string.dc_selme_vio_title;
    public static final int sizeDescription = R.string.dc_size_description;
    public static final int smallImageTab = R.string.dc_small_image_tab;
    public static final int smallImageTitle = R.string.dc_small_image_title;
    public static final int storageLabel = R.string.dc_storage_label;
    public static final int summaryEight = R.string.dc_summary_eight;
    public static final int summaryFifteen = R.string.dc_summary_fifteen;
    public static final int summaryFive = R.string.dc_summary_five;
    public static final int summaryFourteen = R.string.dc_summary_fourteen;
    public static final int summarySeven = R.string.dc_summary_seven;
    public static final int summarySix = R.string.dc_summary_six;
    public static final int summaryThirteen = R.string.dc_summary_thirteen;
    /**
     * summaryTotal is the only summary-prefixed id that does not end in a number word, and it has
     * no Count partner.
     */
    public static final int summaryTotal = R.string.dc_summary_total;
    public static final int summaryTwelve = R.string.dc_summary_twelve;
    public static final int tabTitle = R.string.dc_tab_title;
    /**
     * titleAudio and audioTitle point at different resources, as do videoTitle and videosTitle, so
     * pick by the name on the right, not by word order.
     */
    public static final int titleAudio = R.string.dc_title_audio;
    public static final int titleCompressImage = R.string.dc_title_compress_image;
    public static final int txtTitle = R.string.dc_txt_title;
    public static final int unselectAll = R.string.dc_unselect_all;
    public static final int videoCount = R.string.dc_video_count;
    public static final int videoSummary = R.string.dc_video_summary;
    public static final int videoTitle = R.string.dc_video_title;
    public static final int videosTitle = R.string.dc_videos_title;
    public static final int wordTitle = R.string.dc_word_title;

    // the cleaner engine's adapters and scanners (area C2)
    public static final int BUCKET_PREFIX = R.string.dc_bucket_prefix;
    /**
     * SIMILAR_GROUP_PREFIX and BUCKET_PREFIX are string ids like the rest, despite their
     * constant-style capitals.
     */
    public static final int SIMILAR_GROUP_PREFIX = R.string.dc_similar_group_prefix;
    /**
     * Three header titles, ranked primary to tertiary, each its own string.
     */
    public static final int header_title_primary = R.string.dc_header_title_primary;
    public static final int header_title_secondary = R.string.dc_header_title_secondary;
    public static final int header_title_tertiary = R.string.dc_header_title_tertiary;
    /**
     * The numbers repeat the number words of the count ids above, but dc_summary_count_5 is a
     * separate resource from dc_count_five, so editing one leaves the other unchanged.
     */
    public static final int summary_count_5 = R.string.dc_summary_count_5;
    public static final int summary_count_6 = R.string.dc_summary_count_6;
    public static final int summary_count_7 = R.string.dc_summary_count_7;
    public static final int summary_count_8 = R.string.dc_summary_count_8;
    public static final int summary_count_12 = R.string.dc_summary_count_12;
    public static final int summary_count_13 = R.string.dc_summary_count_13;
    public static final int summary_count_14 = R.string.dc_summary_count_14;
    public static final int summary_count_15 = R.string.dc_summary_count_15;
    /**
     * These use the same numbers as the summary counts, and each count id has a title id with the
     * same number.
     */
    public static final int summary_title_5 = R.string.dc_summary_title_5;
    public static final int summary_title_6 = R.string.dc_summary_title_6;
    public static final int summary_title_7 = R.string.dc_summary_title_7;
    public static final int summary_title_8 = R.string.dc_summary_title_8;
    public static final int summary_title_12 = R.string.dc_summary_title_12;
    public static final int summary_title_13 = R.string.dc_summary_title_13;
    public static final int summary_title_14 = R.string.dc_summary_title_14;
    public static final int summary_title_15 = R.string.dc_summary_title_15;

    /**
     * Private so the class is never instantiated; it exists only for its constants.
     */
    private ResourceIds() {
    }
}
