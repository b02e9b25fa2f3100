/*
 * Lists the tutorials for one tag in ascending id order.
 */
package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.model.entity.Tutorial;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TutorialRepository extends JpaRepository<Tutorial, Long> {

    /**
     * Rows whose url is exactly '#' are left out of the result.
     */
    @Query("FROM Tutorial t WHERE t.tag = :tag AND t.url <> '#' ORDER BY id ASC")
    List<Tutorial> findByTag(@Param("tag") final String tag);
}
