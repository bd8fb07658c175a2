/*
 * Declares the server calls the app makes through Retrofit. Every method returns a Call of raw
 * ResponseBody, so each caller reads and parses the body itself, as TaskListFragment does with
 * Gson for the task list. Relative paths resolve against the Retrofit instance's base URL. @Query
 * values go in the URL, @FormUrlEncoded methods send @Field values as a form body, and @Multipart
 * methods send separate parts. Two endpoints are declared twice, once multipart and once
 * form-encoded, so a file attachment is optional.
 */
package com.pritelin.hswcrm.net;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface HSWCRMAppAPIInterface {

    @GET("DailyReport/IsUserActive")
    Call<ResponseBody> authenticateUserByEmployeeId(@Query("employeeId") String employeeId);

    @FormUrlEncoded
    @POST("DailyReport/GetValidateUser")
    Call<ResponseBody> userLogin(@Field("userName") String userName, @Field("password") String password);


    @FormUrlEncoded
    @POST("DailyReport/UpdateUserInfo")
    Call<ResponseBody> updateUserProfile(@Field("employeeId") String employeeId,
                                         @Field("employeeName") String employeeName,
                                         @Field("address") String address,
                                         @Field("city") String city,
                                         @Field("email") String email,
                                         @Field("contactNo") String contactNo
    );




    @GET("Master/GetEmployeeForDropDown")
    Call<ResponseBody> getEmployee();



    @GET("Master/GetProjectName")
    Call<ResponseBody> getSiteVisit();

    /**
     * Different path from getTaskDetailsForEmployee below, though both take only the employee id
     * as a query.
     */
    @GET("Home/GetCreateTaskDetailsForEmployee")
    Call<ResponseBody> getCreateTaskDetailsForEmployee(@Query("employeeId") String employeeId);

    /**
     * TaskListFragment parses this body as a JSON array of TaskDetailResponseData.
     */
    @GET("Home/GetTaskDetailsForEmployee")
    Call<ResponseBody> getTaskDetailsForEmployee(@Query("employeeId") String employeeId);



    /**
     * All fourteen values are strings, so dates and times must be formatted by the caller; keys
     * such as completeddate and SiteName are sent with exactly this casing.
     */
    @FormUrlEncoded
    @POST("Home/SaveNewTask")
    Call<ResponseBody> SaveNewTask(@Field("employeeId") String employeeId,
                                   @Field("subject") String subject,
                                   @Field("date") String date,
                                   @Field("startTime") String startTime,
                                   @Field("endTime") String endTime,
                                   @Field("status") String status,
                                   @Field("priority") String priority,
                                   @Field("taskType") String taskType,
                                   @Field("dueDate") String dueDate,
                                   @Field("completeddate") String completeddate,
                                   @Field("note") String note,
                                   @Field("userId") String userId,
                                   @Field("siteId") String siteId,
                                   @Field("SiteName") String SiteName
    );

    /**
     * Changes only status and note; the id key is TaskId with a capital T, unlike taskId in
     * updateAllNewTask.
     */
    @FormUrlEncoded
    @POST("Home/UpdateNewTask")
    Call<ResponseBody> UpdateNewTask(@Field("TaskId") String taskId,
                                   @Field("status") String status,
                                   @Field("note") String note
    );

    /**
     * Takes the same fields as SaveNewTask plus taskId, so every task field is sent on each call.
     */
    @FormUrlEncoded
    @POST("Home/UpdateAllNewTask")
    Call<ResponseBody> updateAllNewTask(@Field("employeeId") String employeeId,
                                      @Field("subject") String subject,
                                      @Field("date") String date,
                                      @Field("startTime") String startTime,
                                      @Field("endTime") String endTime,
                                      @Field("status") String status,
                                      @Field("priority") String priority,
                                      @Field("taskType") String taskType,
                                      @Field("dueDate") String dueDate,
                                      @Field("completeddate") String completeddate,
                                      @Field("note") String note,
                                      @Field("userId") String userId,
                                      @Field("taskId") String taskId,
                                        @Field("siteId") String siteId,
                                        @Field("SiteName") String SiteName
    );

    /**
     * Coordinates are strings, so the caller chooses their formatting and precision.
     */
    @FormUrlEncoded
    @POST("Location/SiteCheckIn")
    Call<ResponseBody> submitSiteCheckIn(@Field("employeeId") String employeeId,
                                        @Field("siteId") String siteId,
                                         @Field("latitude") String latitude,
                                         @Field("longitude") String longitude
    );

    /**
     * Takes the same extraWorkId and supervisorId as generateWorkCompleteCode below, plus an
     * authCode.
     */
    @FormUrlEncoded
    @POST("DailyReport/SaveCompleteExtraWork")
    Call<ResponseBody> saveCompleteExtraWork(@Field("extraWorkId") String extraWorkId ,
                                             @Field("supervisorId") String supervisorId ,
                                             @Field("authCode") String authCode
    );
    @FormUrlEncoded
    @POST("DailyReport/GenerateWorkCompleteCode")
    Call<ResponseBody> generateWorkCompleteCode(@Field("extraWorkId") String extraWorkId ,
                                                @Field("supervisorId") String supervisorId
    );

    /**
     * Same fields as submitSiteCheckIn plus LocationId, whose key starts with a capital L.
     */
    @FormUrlEncoded
    @POST("Location/SiteCheckOut")
    Call<ResponseBody> submitSiteCheckOut(@Field("employeeId") String employeeId,
                                          @Field("siteId") String siteId,
                                          @Field("latitude") String latitude,
                                          @Field("longitude") String longitude,
                                          @Field("LocationId") String LocationId
                                          );

    @Multipart
    @POST("DailyReport/SaveEmployeeDailyReport")
    Call<ResponseBody> submitReportingWithFile(
                                        @Part("employeeId") RequestBody employeeId,
                                        @Part("description") RequestBody description,
                                        @Part("siteId") RequestBody siteId,
                                        @Part List<MultipartBody.Part> partList
    );

    /**
     * Same endpoint as the multipart variant above, for reports with no file.
     */
    @FormUrlEncoded
    @POST("DailyReport/SaveEmployeeDailyReport")
    Call<ResponseBody> submitReportingWithoutFile(
            @Field("employeeId") String employeeId,
            @Field("description") String description,
            @Field("siteId") String siteId
    );

    /**
     * Takes exactly one file part, which must carry its own form name and filename since the
     * annotation gives none.
     */
    @Multipart
    @POST("DailyReport/SaveEmployeeSiteExtraWork")
    Call<ResponseBody> submitExtraWorkWithFile(
            @Part("siteId") RequestBody siteId,
            @Part("supervisorId") RequestBody supervisorId,
            @Part("employeeId") RequestBody employeeId,
            @Part("description") RequestBody description,
            @Part MultipartBody.Part file
    );

    /**
     * Form-encoded twin of submitExtraWorkWithFile for when there is no file.
     */
    @FormUrlEncoded
    @POST("DailyReport/SaveEmployeeSiteExtraWork")
    Call<ResponseBody> submitExtraWorkWithoutFile(
            @Field("siteId") String siteId,
            @Field("supervisorId") String supervisorId,
            @Field("employeeId") String employeeId,
            @Field("description") String description
    );

    /**
     * Both filters go in the query string; either one left null is dropped from the URL.
     */
    @GET("DailyReport/GetEmployeeDailyReportByEmployeeId")
    Call<ResponseBody> getDailyReportByEmployeeId( @Query("employeeId") String employeeId, @Query("siteId") String siteId);

    @GET("DailyReport/GetLabourForDropDown")
    Call<ResponseBody> getLabourList();

    /**
     * labourCount is a string, so a number must be converted by the caller.
     */
    @FormUrlEncoded
    @POST("DailyReport/SaveEmployeeAttendance")
    Call<ResponseBody> saveEmployeeAttendance(@Field("siteId") String siteId,
                                              @Field("employeeId") String employeeId,
                                              @Field("labourCount") String labourCount
    );

    /**
     * Keys here start with capitals, unlike saveEmployeeAttendance; all attendance goes in one
     * string, so any list must be serialized by the caller.
     */
    @FormUrlEncoded
    @POST("DailyReport/SaveLabourAttendance")
    Call<ResponseBody> saveLabourAttendance(
            @Field("SiteId") String siteId,
            @Field("EmployeeId") String employeeId,
            @Field("LabourAttendance") String labourAttendance
    );

    @FormUrlEncoded
    @POST("Inventory/TotalOrdersCountByEmployee")
    Call<ResponseBody> getCountHomeData(@Field("employeeId") String employeeId);

    @FormUrlEncoded
    @POST("DailyReport/GetEmployeeSiteExtraWork")
    Call<ResponseBody> getEmployeeSiteExtraWork(@Field("siteId") String siteId,
                                                @Field("employeeId") String employeeId);

    /**
     * First of a chain of lookups: the group id from here narrows models, then group and model
     * narrow types, then group, type and model narrow sizes.
     */
    @GET("Master/GetProductGroup")
    Call<ResponseBody> getCategory();

    @GET("Master/GetItemMasterModelByGroupId")
    Call<ResponseBody> getModelByBrand(@Query("groupId") String groupId);

    @GET("Master/GetTypeFromItemsMaster")
    Call<ResponseBody> getTypeByGroupId(@Query("groupId") String groupId,@Query("modelId") String modelId);

    @GET("Master/GetSizesFromGroupId")
    Call<ResponseBody> getSizeByModel(@Query("groupId") String groupId,
                                      @Query("typeId") String typeId,
                                      @Query("modelId") String modelId);

    /**
     * The whole order detail goes as one string field, so the caller must encode its item list
     * into it.
     */
    @FormUrlEncoded
    @POST("Inventory/CreateOrderRequest")
    Call<ResponseBody> submitOrderRequest(@Field("siteId") String siteId,
                                          @Field("requestById") String requestById,
                                          @Field("orderDetail") String orderDetail
    );

    /**
     * Registers the device's messaging token together with device, role and employee ids in one
     * form post.
     */
    @FormUrlEncoded
    @POST("Inventory/SaveFCMToken")
    Call<ResponseBody> updateUserFCMToken(@Field("employeeId") String employeeId,
                                          @Field("deviceType") String deviceType,
                                          @Field("deviceId") String deviceId,
                                          @Field("roleId") String roleId,
                                          @Field("fcmToken") String fcmToken
                                           );
    /**
     * The site key is sent as siteID, in that casing, unlike siteId in the other calls.
     */
    @GET("Inventory/GetOrderRequestByEmployeeId")
    Call<ResponseBody> getOrderRequestByEmployeeId(@Query("employeeId") String employeeId,
                                                   @Query("siteID") String siteID);


    @FormUrlEncoded
    @POST("Location/GetSiteSupervisor")
    Call<ResponseBody> GetSiteSupervisorBySite(@Field("siteId") String siteId);

    @GET("http://appupdates.example/appupdatechecker.txt")
    Call<ResponseBody> getAPIVersion();

}
