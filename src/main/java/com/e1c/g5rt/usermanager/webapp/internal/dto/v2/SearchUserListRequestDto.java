/*
 * Wraps the one "search-request" JSON object. SearchUserListValueDeserializer turns that object
 * into a field/value pair. Callers read the search field first, then the value, with the value
 * type chosen to match the field.
 */
package com.e1c.g5rt.usermanager.webapp.internal.dto.v2;

import com.e1c.annotations.Nonnull;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

@JsonIgnoreProperties
public final class SearchUserListRequestDto {

    /**
     * There is no constructor or setter, so Jackson fills this non-final field directly through
     * the annotation.
     */
    @JsonDeserialize(using = SearchUserListValueDeserializer.class)
    @JsonProperty(value = "search-request")
    @Nonnull
    private UserListSearchRequest<?> searchRequest;

    public SearchField getSearchField(){
        return searchRequest.getSearchField();
    }

    /**
     * Unchecked cast chosen by the caller: IDS yields ArrayList<UUID> and NAME yields String.
     * Asking for the wrong type throws ClassCastException where the result is assigned.
     */
    public <T> T getSearchValue(){
        return (T) searchRequest.getSearchValue();
    }

    /**
     * Package-private, so only code in this package, such as the deserializer, can create one.
     */
    static final class UserListSearchRequest<T> {
        private final SearchField searchField;
        private final T searchValue;

        UserListSearchRequest(SearchField searchField, T searchValue) {
            this.searchField = searchField;
            this.searchValue = searchValue;
        }

        SearchField getSearchField() {
            return searchField;
        }

        T getSearchValue() {
            return searchValue;
        }
    }
}
