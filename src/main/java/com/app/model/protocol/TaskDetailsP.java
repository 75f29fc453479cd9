/*
 * Task page response in one object: bean count, cash balance, check-in status and day, the next
 * amount, unread messages, check-in days, banners, tasks and page URLs. Numeric fields are
 * primitives that read 0 when the JSON omits them, while lists and strings stay null. Banner and
 * task entries reuse BannerB and MenuB, the element types of BannersP and MenusP.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.BannerB;
import com.app.model.protocol.bean.MenuB;
import com.app.model.protocol.bean.SignDayInfoB;
import java.util.List;

/**
 * 任务详情
 */
public class TaskDetailsP extends BaseProtocol {
    private int golden_bean;
    /**
     * A string, unlike the int golden_bean, so the balance text is kept exactly as the server
     * formats it.
     */
    private String cash_balance;
    /**
     * status and day are raw ints, and this class enforces no range on them.
     */
    private int status;
    private int day;
    private int next_amount;
    private int messages_unread;
    /**
     * The generic name list holds the SignDayInfoB entries for the check-in days.
     */
    private List<SignDayInfoB> list;
    private List<BannerB> banners;
    private List<MenuB> tasks;
    /**
     * The five URL fields are plain strings. A relative one can be made absolute with
     * RuntimeData.getURL, which prefixes the configured ip and returns http and https URLs
     * unchanged.
     */
    private String watch_video_url;
    private String red_packet_url;
    private String withdraw_url;
    private String golden_bean_change_history_url;
    private String messages_url;

    public int getGolden_bean() {
        return golden_bean;
    }

    public void setGolden_bean(int golden_bean) {
        this.golden_bean = golden_bean;
    }

    public String getCash_balance() {
        return cash_balance;
    }

    public void setCash_balance(String cash_balance) {
        this.cash_balance = cash_balance;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getNext_amount() {
        return next_amount;
    }

    public void setNext_amount(int next_amount) {
        this.next_amount = next_amount;
    }

    public int getMessages_unread() {
        return messages_unread;
    }

    public void setMessages_unread(int messages_unread) {
        this.messages_unread = messages_unread;
    }

    public List<SignDayInfoB> getList() {
        return list;
    }

    public void setList(List<SignDayInfoB> list) {
        this.list = list;
    }

    public List<BannerB> getBanners() {
        return banners;
    }

    public void setBanners(List<BannerB> banners) {
        this.banners = banners;
    }

    public List<MenuB> getTasks() {
        return tasks;
    }

    public void setTasks(List<MenuB> tasks) {
        this.tasks = tasks;
    }

    public String getWatch_video_url() {
        return watch_video_url;
    }

    public void setWatch_video_url(String watch_video_url) {
        this.watch_video_url = watch_video_url;
    }

    public String getRed_packet_url() {
        return red_packet_url;
    }

    public void setRed_packet_url(String red_packet_url) {
        this.red_packet_url = red_packet_url;
    }

    public String getWithdraw_url() {
        return withdraw_url;
    }

    public void setWithdraw_url(String withdraw_url) {
        this.withdraw_url = withdraw_url;
    }

    public String getGolden_bean_change_history_url() {
        return golden_bean_change_history_url;
    }

    public void setGolden_bean_change_history_url(String golden_bean_change_history_url) {
        this.golden_bean_change_history_url = golden_bean_change_history_url;
    }

    public String getMessages_url() {
        return messages_url;
    }

    public void setMessages_url(String messages_url) {
        this.messages_url = messages_url;
    }
}
