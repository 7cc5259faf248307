/*
 * Collects the media of one folder as parallel lists that share an index. Each item's path, title,
 * date, duration and size are appended through the add methods. The getters hand out those same
 * lists, not copies. selectedFiles and selectedVideos record the user's picks in this folder.
 * SelectedVideo carries one picked video, with its trim range, through a Parcel.
 */
package com.garteto.doutu.video_selector;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One folder of the scan: its files with their titles, dates (seconds), durations (ms) and sizes
 * (bytes) in parallel lists, and what is selected in it.
 */
public class ImageDir {

    public enum Type {
        IMAGE,
        /**
         * The constant is used as spelled; setType is the only place the IMAGE default changes.
         */
        VEDIO
    }

    public String dirPath;
    public String dirName;
    public String firstImagePath;
    private Type type = Type.IMAGE;

    /**
     * files, titles, dates, duration and sizes stay aligned only when every item is added to all
     * five in the same order; index i in each list belongs to the same file.
     */
    public List<String> files = new ArrayList<>();
    public List<String> titles = new ArrayList<>();
    public List<String> dates = new ArrayList<>();
    /**
     * Kept as text, in milliseconds as the class comment states.
     */
    public List<String> duration = new ArrayList<>();
    public List<Long> sizes = new ArrayList<>();

    /**
     * Paths of picked files, kept apart from selectedVideos, which hold the full details.
     */
    public List<String> selectedFiles = new ArrayList<>();
    public List<SelectedVideo> selectedVideos = new ArrayList<>();

    public ImageDir(String dirPath) {
        this.dirPath = dirPath;
    }

    public void addFile(String file) {
        files.add(file);
    }

    public void addTitle(String title) {
        titles.add(title);
    }

    public void addDate(String date) {
        dates.add(date);
    }

    public void addDuration(String duration) {
        this.duration.add(duration);
    }

    public void addSize(Long size) {
        sizes.add(size);
    }

    /**
     * Returns the live list, so changes made by callers reach this folder.
     */
    public List<String> getFiles() {
        return files;
    }

    public List<String> getTitle() {
        return titles;
    }

    public List<String> getDate() {
        return dates;
    }

    public List<String> getDuration() {
        return duration;
    }

    public List<Long> getSizes() {
        return sizes;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    /**
     * A picked video handed to TrimmerActivity: the file with its details and the part to use,
     * startTime to endTime in milliseconds.
     */
    public static class SelectedVideo implements Parcelable {
        private final String filePath;
        private final String title;
        private final String date;
        private final String duration;
        private final Long size;
        private final String coverPath;
        private final long startTime;
        private final long endTime;

        public SelectedVideo(String filePath, String title, String date, String duration, Long size, String coverPath, long startTime, long endTime) {
            this.filePath = filePath;
            this.title = title;
            this.date = date;
            this.duration = duration;
            this.size = size;
            this.coverPath = coverPath;
            this.startTime = startTime;
            this.endTime = endTime;
        }

        protected SelectedVideo(Parcel in) {
            // Reads the fields in exactly the order writeToParcel writes them, so adding a field
            // means changing both places.
            this(in.readString(), in.readString(), in.readString(), in.readString(), in.readLong(), in.readString(), in.readLong(), in.readLong());
        }

        public String getFilePath() {
            return filePath;
        }

        public String getTitle() {
            return title;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(filePath);
            dest.writeString(title);
            dest.writeString(date);
            dest.writeString(duration);
            // A null size is written as 0, so after a trip through a Parcel it reads back as 0,
            // not null.
            dest.writeLong(size == null ? 0 : size);
            dest.writeString(coverPath);
            dest.writeLong(startTime);
            dest.writeLong(endTime);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<SelectedVideo> CREATOR = new Creator<SelectedVideo>() {
            @Override
            public SelectedVideo createFromParcel(Parcel in) {
                return new SelectedVideo(in);
            }

            @Override
            public SelectedVideo[] newArray(int size) {
                return new SelectedVideo[size];
            }
        };
    }
}
