// Stand-in for the Play services Drive API's Query (see Drive): accepts the files that every filter
// accepts.
package com.google.android.gms.drive.query;

import com.google.api.services.drive.model.File;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class Query implements Predicate<File> {
    private final List<Filter> filters;

    private Query(List<Filter> filters) {
        this.filters = filters;
    }

    @Override
    public boolean test(File file) {
        return filters.stream().allMatch(filter -> filter.test(file));
    }

    public static class Builder {
        private final List<Filter> filters = new ArrayList<>();

        public Builder addFilter(Filter filter) {
            filters.add(filter);
            return this;
        }

        public Query build() {
            return new Query(new ArrayList<>(filters));
        }
    }
}
